package com.meldalio.iosho.nothought.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the user's favourite thoughts: status 1 = listed in data.
 */
public class FavouriteListResponse {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private List<Datum> data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Datum> getData() {
        return data;
    }

    /**
     * One favourite: the id of the favoured thought and the thought itself.
     */
    public static class Datum {

        @SerializedName("quoteId")
        @Expose
        private String quoteId;
        @SerializedName("quoteDetail")
        @Expose
        private QuoteDetail quoteDetail;

        public String getQuoteId() {
            return quoteId;
        }

        public QuoteDetail getQuoteDetail() {
            return quoteDetail;
        }
    }

    public static class QuoteDetail {

        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("day")
        @Expose
        private String day;
        @SerializedName("description")
        @Expose
        private String description;

        public String getId() {
            return id;
        }

        public String getDay() {
            return day;
        }

        public String getDescription() {
            return description;
        }
    }
}
