/*
 * Wraps the TarotRepository singleton for the tarot pages. loadAllCards raises the shared loading
 * flag, asks the repository for all cards, and returns a new LiveData that receives true or false.
 * The item list passed to onSuccess is not stored here.
 */
package com.meldalio.iosho.tarot.pages;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.tarot.models.ListItem;
import com.meldalio.iosho.tarot.services.TarotCallBack;
import com.meldalio.iosho.tarot.services.TarotRepository;

import java.util.List;

public class TarotViewModel extends ViewModel {

    private final TarotRepository repository;

    TarotViewModel() {
        repository = TarotRepository.getInstance();
    }

    /*
     * Loading state
     * */
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>();

    public MutableLiveData<Boolean> isLoading() {
        return this.isLoading;
    }

    /*
     * All Tarot Cards
     * */
    public LiveData<Boolean> loadAllCards(boolean isSelected, Config.TarotApp tarotApp) {
        // LiveData.setValue must run on the main thread, so both this call and the repository
        // callbacks below are expected there.
        this.isLoading.setValue(true);
        final MutableLiveData<Boolean> isTarrotLoadingSuccess = new MutableLiveData<>();
        repository.getAllCardDetails(isSelected, tarotApp, new TarotCallBack() {
            @Override
            public void onSuccess(List<ListItem> items) {
                isLoading.setValue(false);
                isTarrotLoadingSuccess.setValue(true);
            }

            @Override
            public void onError() {
                isLoading.setValue(false);
                isTarrotLoadingSuccess.setValue(false);
            }
        });
        return isTarrotLoadingSuccess;
    }
}
