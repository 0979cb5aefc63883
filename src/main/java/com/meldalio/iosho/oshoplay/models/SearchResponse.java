/*
 * Holds a message and the SearchResult found under the key "searchedRecords". Either may be null.
 */
package com.meldalio.iosho.oshoplay.models;

public class SearchResponse {

    private String msg;

    private SearchResult searchedRecords;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public SearchResult getSearchedRecords() {
        return searchedRecords;
    }

    public void setSearchedRecords(SearchResult searchedRecords) {
        this.searchedRecords = searchedRecords;
    }
}
