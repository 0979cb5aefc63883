package com.meldalio.iosho.common.subscription.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the gift-code checks; the email is set only when the code is checked for an address.
 */
public class ValidateGiftCode {

    @SerializedName("couponCode")
    @Expose
    private String couponCode;
    @SerializedName("couponTypeId")
    @Expose
    private int couponTypeId;
    @SerializedName("email")
    @Expose
    private String email;

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public void setCouponTypeId(int couponTypeId) {
        this.couponTypeId = couponTypeId;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
