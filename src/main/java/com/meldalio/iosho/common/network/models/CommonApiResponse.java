package com.meldalio.iosho.common.network.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the subscription endpoints: status 1 = ok, 2 = error, the user's subscriptions and the
 * payment host url.
 */
public class CommonApiResponse {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("subscriptionData")
    @Expose
    private List<SubscriptionData> subscriptionData;
    @SerializedName("hostUrl")
    @Expose
    private String hostUrl;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<SubscriptionData> getSubscriptionData() {
        return subscriptionData;
    }

    public String getHostUrl() {
        return hostUrl;
    }

    // Osho Play replies (series lists, category detail, music): msg and the series under "seriesList".
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("seriesList")
    @Expose
    private List<com.meldalio.iosho.oshoplay.models.Series> series;

    public String getMsg() {
        return msg;
    }

    public List<com.meldalio.iosho.oshoplay.models.Series> getSeries() {
        return series;
    }
}
