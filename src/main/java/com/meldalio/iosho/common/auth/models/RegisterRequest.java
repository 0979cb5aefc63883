/*
 * Gson maps this request body to JSON. The six account and device strings are public fields that
 * the caller fills directly. The utm strings sit in a nested CtaActionData, which the caller fills
 * through its setters and attaches with setCtaActionData.
 */
package com.meldalio.iosho.common.auth.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the register call; the utm values travel in the nested ctaActionData.
 */
public class RegisterRequest {

    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("email")
    @Expose
    public String email;
    @SerializedName("password")
    @Expose
    public String password;
    @SerializedName("event")
    @Expose
    public String event;
    @SerializedName("platform")
    @Expose
    public String platform;
    @SerializedName("deviceId")
    @Expose
    public String deviceId;
    /**
     * Written as a nested JSON object under the key ctaActionData; until setCtaActionData is
     * called it stays null.
     */
    @SerializedName("ctaActionData")
    @Expose
    private CtaActionData ctaActionData;

    public void setCtaActionData(CtaActionData ctaActionData) {
        this.ctaActionData = ctaActionData;
    }

    /**
     * Has setters only, so its values leave the object only through serialization.
     */
    public static class CtaActionData {

        @SerializedName("utmCampaign")
        @Expose
        private String utmCampaign;
        @SerializedName("utmMedium")
        @Expose
        private String utmMedium;
        @SerializedName("utmSource")
        @Expose
        private String utmSource;
        @SerializedName("utmSection")
        @Expose
        private String utmSection;

        public void setUtmCampaign(String utmCampaign) {
            this.utmCampaign = utmCampaign;
        }

        public void setUtmMedium(String utmMedium) {
            this.utmMedium = utmMedium;
        }

        public void setUtmSource(String utmSource) {
            this.utmSource = utmSource;
        }

        public void setUtmSection(String utmSection) {
            this.utmSection = utmSection;
        }
    }
}
