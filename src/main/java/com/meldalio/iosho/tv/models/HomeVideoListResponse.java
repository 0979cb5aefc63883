package com.meldalio.iosho.tv.models;

import com.meldalio.iosho.common.home.models.OshoTv;

import java.util.List;

/**
 * Body of api/osho-tvs/home, the videos of the home screen strip.
 */
public class HomeVideoListResponse {
    private int status;
    private List<OshoTv> data;

    public int getStatus() {
        return status;
    }

    public List<OshoTv> getData() {
        return data;
    }
}
