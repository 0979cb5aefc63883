/*
 * Mutable holder for device and app attributes, with one private String field per key in
 * Constants, named the same, and a getter and setter for each. Every value is kept as text,
 * including numeric ones such as screen sizes, version code and memory sizes, so callers parse
 * them if they need numbers. Setters store what they are given without checks, and a getter
 * returns null until its setter has run.
 */
package com.meldalio.iosho.common.deviceInfo.Model;

public class DeviceInfo
{
    /**
     * City and state are declared together on one line but are independent fields, each with its
     * own getter and setter below.
     */
    private String X_CITY,X_STATE;

    public String getX_CITY() { return X_CITY;}

    public void setX_CITY(String X_CITY)
    {
        this.X_CITY = X_CITY;
    }

    public String getX_STATE()
    {
        return X_STATE;
    }

    public void setX_STATE(String X_STATE)
    {
        this.X_STATE = X_STATE;
    }

    /**
     * The country code is stored exactly as passed in; no case change or length check happens
     * here.
     */
    private String X_COUNTRY_CODE;

    public String getX_COUNTRY_CODE()
    {
        return X_COUNTRY_CODE;
    }

    public void setX_COUNTRY_CODE(String X_COUNTRY_CODE)
    {
        this.X_COUNTRY_CODE = X_COUNTRY_CODE;
    }

    private String X_APP_VERSION;

    public String getX_APP_VERSION()
    {
        return X_APP_VERSION;
    }

    public void setX_APP_VERSION(String X_APP_VERSION)
    {
        this.X_APP_VERSION = X_APP_VERSION;
    }

    /**
     * The app version code is a String here, so comparing two codes as numbers requires parsing
     * first; a plain string compare would order "99" after "114".
     */
    private String X_APP_VERSION_CODE;

    public String getX_APP_VERSION_CODE()
    {
        return X_APP_VERSION_CODE;
    }

    public void setX_APP_VERSION_CODE(String X_APP_VERSION_CODE)
    {
        this.X_APP_VERSION_CODE = X_APP_VERSION_CODE;
    }

    /**
     * Manufacturer, model, product and device are four separate fields with no link between them;
     * setting one leaves the others unchanged.
     */
    private String X_DEVICE_MANUFACTURER;

    public String getX_DEVICE_MANUFACTURER()
    {
        return X_DEVICE_MANUFACTURER;
    }

    public void setX_DEVICE_MANUFACTURER(String X_DEVICE_MANUFACTURER)
    {
        this.X_DEVICE_MANUFACTURER = X_DEVICE_MANUFACTURER;
    }

    private String X_DEVICE_MODEL;

    public String getX_DEVICE_MODEL()
    {
        return X_DEVICE_MODEL;
    }

    public void setX_DEVICE_MODEL(String X_DEVICE_MODEL)
    {
        this.X_DEVICE_MODEL = X_DEVICE_MODEL;
    }

    private String X_DEVICE_BUILD_VERSION;

    public String getX_DEVICE_BUILD_VERSION()
    {
        return X_DEVICE_BUILD_VERSION;
    }

    public void setX_DEVICE_BUILD_VERSION(String X_DEVICE_BUILD_VERSION)
    {
        this.X_DEVICE_BUILD_VERSION = X_DEVICE_BUILD_VERSION;
    }

    private String X_DEVICE_PRODUCT;

    public String getX_DEVICE_PRODUCT()
    {
        return X_DEVICE_PRODUCT;
    }

    public void setX_DEVICE_PRODUCT(String X_DEVICE_PRODUCT)
    {
        this.X_DEVICE_PRODUCT = X_DEVICE_PRODUCT;
    }

    private String X_DEVICE;

    public String getX_DEVICE()
    {
        return X_DEVICE;
    }

    public void setX_DEVICE(String X_DEVICE)
    {
        this.X_DEVICE = X_DEVICE;
    }

    /**
     * Field and accessor names use the DISPLY spelling, matching the Constants key name; renaming
     * only one side breaks that name match.
     */
    private String X_DEVICE_DISPLY_VERSION;

    public String getX_DEVICE_DISPLY_VERSION()
    {
        return X_DEVICE_DISPLY_VERSION;
    }

    public void setX_DEVICE_DISPLY_VERSION(String X_DEVICE_DISPLY_VERSION)
    {
        this.X_DEVICE_DISPLY_VERSION = X_DEVICE_DISPLY_VERSION;
    }

    private String X_DEVICE_OS_VERSION;

    public String getX_DEVICE_OS_VERSION()
    {
        return X_DEVICE_OS_VERSION;
    }

    public void setX_DEVICE_OS_VERSION(String X_DEVICE_OS_VERSION)
    {
        this.X_DEVICE_OS_VERSION = X_DEVICE_OS_VERSION;
    }

    private String X_DEVICE_SDK_VERSION;

    public String getX_DEVICE_SDK_VERSION()
    {
        return X_DEVICE_SDK_VERSION;
    }

    public void setX_DEVICE_SDK_VERSION(String X_DEVICE_SDK_VERSION)
    {
        this.X_DEVICE_SDK_VERSION = X_DEVICE_SDK_VERSION;
    }

    /**
     * Screen height and width are text, so a value such as "1920" must be parsed before
     * arithmetic, and a non-numeric string would fail at that point, not here.
     */
    private String X_SCREEN_HEIGHT;

    public String getX_SCREEN_HEIGHT()
    {
        return X_SCREEN_HEIGHT;
    }

    public void setX_SCREEN_HEIGHT(String X_SCREEN_HEIGHT)
    {
        this.X_SCREEN_HEIGHT = X_SCREEN_HEIGHT;
    }

    private String X_SCREEN_WIDTH;

    public String getX_SCREEN_WIDTH()
    {
        return X_SCREEN_WIDTH;
    }

    public void setX_SCREEN_WIDTH(String X_SCREEN_WIDTH)
    {
        this.X_SCREEN_WIDTH = X_SCREEN_WIDTH;
    }

    /**
     * Phone type and carrier accept any string, including null or empty, with no defaulting.
     */
    private String X_PHONE_TYPE;

    public String getX_PHONE_TYPE()
    {
        return X_PHONE_TYPE;
    }

    public void setX_PHONE_TYPE(String X_PHONE_TYPE)
    {
        this.X_PHONE_TYPE = X_PHONE_TYPE;
    }

    private String X_PHONE_CARRIER;

    public String getX_PHONE_CARRIER()
    {
        return X_PHONE_CARRIER;
    }

    public void setX_PHONE_CARRIER(String X_PHONE_CARRIER)
    {
        this.X_PHONE_CARRIER = X_PHONE_CARRIER;
    }

    /**
     * RAM and the four memory fields that follow are unparsed text; this class keeps no unit
     * alongside them, so whoever sets and whoever reads them must agree on one.
     */
    private String X_DEVICE_RAM;

    public String getX_DEVICE_RAM()
    {
        return X_DEVICE_RAM;
    }

    public void setX_DEVICE_RAM(String X_DEVICE_RAM)
    {
        this.X_DEVICE_RAM = X_DEVICE_RAM;
    }

    private String X_DEVICE_INTERNAL_MEMORY;

    public String getX_DEVICE_INTERNAL_MEMORY()
    {
        return X_DEVICE_INTERNAL_MEMORY;
    }

    public void setX_DEVICE_INTERNAL_MEMORY(String X_DEVICE_INTERNAL_MEMORY)
    {
        this.X_DEVICE_INTERNAL_MEMORY = X_DEVICE_INTERNAL_MEMORY;
    }

    private String X_DEVICE_AVAILABLE_MEMORY;

    public String getX_DEVICE_AVAILABLE_MEMORY()
    {
        return X_DEVICE_AVAILABLE_MEMORY;
    }

    public void setX_DEVICE_AVAILABLE_MEMORY(String X_DEVICE_AVAILABLE_MEMORY)
    {
        this.X_DEVICE_AVAILABLE_MEMORY = X_DEVICE_AVAILABLE_MEMORY;
    }

    private String X_DEVICE_EXTERNAL_MEMORY;

    public String getX_DEVICE_EXTERNAL_MEMORY()
    {
        return X_DEVICE_EXTERNAL_MEMORY;
    }

    public void setX_DEVICE_EXTERNAL_MEMORY(String X_DEVICE_EXTERNAL_MEMORY)
    {
        this.X_DEVICE_EXTERNAL_MEMORY = X_DEVICE_EXTERNAL_MEMORY;
    }

    /**
     * Available external memory is independent of external memory; nothing here checks that it is
     * no larger than the total.
     */
    private String X_DEVICE_AVAILABLE_EXTERNAL_MEMORY;

    public String getX_DEVICE_AVAILABLE_EXTERNAL_MEMORY()
    {
        return X_DEVICE_AVAILABLE_EXTERNAL_MEMORY;
    }

    public void setX_DEVICE_AVAILABLE_EXTERNAL_MEMORY(String X_DEVICE_AVAILABLE_EXTERNAL_MEMORY)
    {
        this.X_DEVICE_AVAILABLE_EXTERNAL_MEMORY = X_DEVICE_AVAILABLE_EXTERNAL_MEMORY;
    }
}
