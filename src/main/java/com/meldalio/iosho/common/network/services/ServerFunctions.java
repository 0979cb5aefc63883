/*
 * Contract for the subscription check: LiveData for host URL, subscription list, subscription data
 * and a loading flag, a reset for the data, and an async status request reported through
 * SubscriptionCallback.
 */
package com.meldalio.iosho.common.network.services;

import androidx.lifecycle.LiveData;

import com.meldalio.iosho.common.network.models.SubscriptionData;
import com.meldalio.iosho.common.subscription.model.SubscriptionStatus;

import java.util.List;

public interface ServerFunctions {

    LiveData<String> getHostUrl();

    LiveData<List<SubscriptionStatus>> getSubscriptions();

    LiveData<SubscriptionData> getSubscriptionData();

    void clearSubscriptionDta();

    LiveData<Boolean> getLoading();

    void getSubscriptionStatus(ServerFunctionsImpl.SubscriptionCallback callback);

}
