/*
 * Reports either a loaded list of ListItem objects or a failure.
 */
package com.meldalio.iosho.tarot.services;

import com.meldalio.iosho.tarot.models.ListItem;

import java.util.List;

public interface TarotCallBack {
    void onSuccess(List<ListItem> listData);

    void onError();
}
