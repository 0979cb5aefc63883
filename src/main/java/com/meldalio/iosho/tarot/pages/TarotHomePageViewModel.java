/*
 * Holds the tarot home screen's state as LiveData: the reading and guide menu lists, the favorite
 * cards and a loading flag. Each load method pulls data from the shared TarotRepository singleton
 * and pushes it into its LiveData. The getters expose read-only views, except isLoading, which
 * hands out the mutable object. loadAllCards is the one call that reports back directly: it
 * returns a new LiveData on each call that carries that load's outcome.
 */
package com.meldalio.iosho.tarot.pages;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.tarot.models.CardStateData;
import com.meldalio.iosho.tarot.models.FavoriteCard;
import com.meldalio.iosho.tarot.models.ListItem;
import com.meldalio.iosho.tarot.services.OshoTarotCallback;
import com.meldalio.iosho.tarot.services.TarotCallBack;
import com.meldalio.iosho.tarot.services.TarotRepository;

import java.util.ArrayList;
import java.util.List;

public class TarotHomePageViewModel extends ViewModel {
    TarotRepository tarotRepository = TarotRepository.getInstance();
    private final MutableLiveData<List<ListItem>> readingListItems = new MutableLiveData<>();
    private final MutableLiveData<List<FavoriteCard>> favoriteCards = new MutableLiveData<>();
    private final MutableLiveData<List<ListItem>> guideListItems = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>();

    /**
     * Sets isLoading to true, then lets the repository callback clear it and post true or false
     * into a fresh LiveData. The card list passed to onSuccess is not kept here. Because setValue
     * must run on the main thread, the repository callbacks have to arrive there.
     */
    public LiveData<Boolean> loadAllCards(boolean isApiAvailable , Config.TarotApp tarotApp) {
        isLoading.setValue(true);
        MutableLiveData<Boolean> isTarrotLoadingSuccess = new MutableLiveData();
        tarotRepository.getAllCardDetails(isApiAvailable, tarotApp, new TarotCallBack() {
            @Override
            public void onSuccess(List<ListItem> allCards) {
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

    public void loadReadingListItems() {
        readingListItems.setValue(tarotRepository.getReadingMenuItems());
    }

    public void loadFavoriteCards() {
        tarotRepository.getFavoriteCards(new OshoTarotCallback.TarotDbGetAllCallback() {
            @Override
            public void onLoad(List<FavoriteCard> cards) {
                setFavoriteCards(cards);
            }

            @Override
            public void onError() {
                // A failed read publishes an empty list rather than keeping the previous value, so
                // observers of a failed read see an empty list.
                setFavoriteCards(new ArrayList<>());
            }
        });
    }

    public void loadGuideListItems() {
        guideListItems.setValue(tarotRepository.getGuideMenuItems());
    }

    public void setSelectedSpreadCards(List<CardStateData> cardsData) {
        tarotRepository.setSelectedSpreadCards(cardsData);
    }

    public void setFavoriteCards(List<FavoriteCard> cards) {
        favoriteCards.setValue(cards);
    }

    public LiveData<List<ListItem>> getReadingListItems() {
        return readingListItems;
    }

    public LiveData<List<FavoriteCard>> getFavoriteCards() {
        return favoriteCards;
    }

    public LiveData<List<ListItem>> getGuideListItems() {
        return guideListItems;
    }

    public MutableLiveData<Boolean> isLoading() {
        return isLoading;
    }
}
