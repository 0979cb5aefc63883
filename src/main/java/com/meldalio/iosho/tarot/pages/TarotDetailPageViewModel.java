package com.meldalio.iosho.tarot.pages;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.meldalio.iosho.tarot.models.CardStateData;
import com.meldalio.iosho.tarot.models.FavoriteCard;
import com.meldalio.iosho.tarot.models.ListItem;
import com.meldalio.iosho.tarot.services.OshoTarotCallback;
import com.meldalio.iosho.tarot.services.TarotCallBack;
import com.meldalio.iosho.tarot.services.TarotRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * View model for the tarot detail screens, built over the TarotRepository singleton. It exposes
 * LiveData for the card list, quick-reading items, spread cards, favorite flags and a shared
 * loading flag. The load and shuffle methods set isLoading true and return a fresh per-call
 * LiveData that the repository callback completes. Favorite operations map repository database
 * callbacks onto isFavorite, addedToFavorite and removedFromFavorite. The selected spread cards
 * live in the repository, apart from spreadCardListItems.
 */
public class TarotDetailPageViewModel extends ViewModel {
    TarotRepository tarotRepository = TarotRepository.getInstance();
    MutableLiveData<List<ListItem>> allCardsListItems = new MutableLiveData<>();
    MutableLiveData<List<ListItem>> quickReadingListItems = new MutableLiveData<>();
    MutableLiveData<List<CardStateData>> spreadCardListItems = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isFavorite = new MutableLiveData<>();
    private final MutableLiveData<Boolean> addedToFavorite = new MutableLiveData<>();
    private final MutableLiveData<Boolean> removedFromFavorite = new MutableLiveData<>();
    /**
     * Shared by loadAllCardDetails and shuffleAllCards, so overlapping calls both drive one flag.
     */
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>();

    /**
     * The callbacks use setValue, which LiveData allows only on the main thread, so the repository
     * must call back on it. On success the list is published before loading ends and before the
     * result becomes true.
     */
    public LiveData<Boolean> loadAllCardDetails(Boolean languageChanged) {
        isLoading.setValue(true);
        MutableLiveData<Boolean> isTarrotLoadingSuccess = new MutableLiveData<>();
        tarotRepository.getAllCardDetails(languageChanged, new TarotCallBack() {
            @Override
            public void onSuccess(List<ListItem> array) {
                allCardsListItems.setValue(array);
                isLoading.setValue(false);
                isTarrotLoadingSuccess.setValue(true);
            }

            @Override
            public void onError() {
                isLoading.setValue(false);
                isTarrotLoadingSuccess.setValue(false);
            }
        });
        // The result starts empty, and each call returns a new object for its caller to observe.
        return isTarrotLoadingSuccess;
    }

    /**
     * Follows the same pattern as loadAllCardDetails; the shuffled list replaces
     * allCardsListItems.
     */
    public LiveData<Boolean> shuffleAllCards() {
        isLoading.setValue(true);
        MutableLiveData<Boolean> isShuffled = new MutableLiveData<>();
        tarotRepository.shuffleAllCards(new TarotCallBack() {
            @Override
            public void onSuccess(List<ListItem> array) {
                allCardsListItems.setValue(array);
                isLoading.setValue(false);
                isShuffled.setValue(true);

            }

            @Override
            public void onError() {
                isLoading.setValue(false);
                isShuffled.setValue(false);
            }
        });
        return isShuffled;
    }

    public void loadQuickReadingListItems() {
        // Fetched synchronously, so the value is set before this method returns.
        List<ListItem> quickReadingMenuItems = tarotRepository.getQuickReadingMenuItems();
        quickReadingListItems.setValue(quickReadingMenuItems);
    }

    public LiveData<List<ListItem>> getAllCardsListItems() {
        return allCardsListItems;
    }

    public LiveData<List<ListItem>> getQuickReadingListItems() {
        return quickReadingListItems;
    }

    public LiveData<List<CardStateData>> getSpreadCardListItems() {
        return spreadCardListItems;
    }

    /**
     * Appends to the current list in place: from empty it gives [a], then [a, b]. Setting the same
     * list object again still notifies observers.
     */
    public void setSpreadCardListItems(CardStateData cardStateData) {
        List<CardStateData> value = spreadCardListItems.getValue();
        if (value == null) {
            value = new ArrayList<>();
        }
        value.add(cardStateData);
        spreadCardListItems.setValue(value);
    }

    public void resetSpreadCardListItems() {
        // Replaces the value with a new empty list, not the old list cleared.
        spreadCardListItems.setValue(new ArrayList<>());
    }

    public List<CardStateData> getSelectedSpreadCards() {
        // Reads the repository's stored selection, not spreadCardListItems; the two are separate
        // stores.
        return tarotRepository.getSelectedSpreadCards();
    }

    public void addToFavorites(FavoriteCard favoriteCard) {

        // Success sets both added and favorite to true; failure sets both to false.
        tarotRepository.addToFavorites(favoriteCard, new OshoTarotCallback.TarotDbCallback() {
            @Override
            public void onLoad() {
                setAddedToFavorite(true);
                setFavorite(true);
            }

            @Override
            public void onError() {
                setAddedToFavorite(false);
                setFavorite(false);
            }
        });
    }

    public void findByName(String layoutDescription) {
        // A found entry marks the card as favorite; an error marks it as not favorite.
        tarotRepository.findByName(layoutDescription, new OshoTarotCallback.TarotDbCallback() {
            @Override
            public void onLoad() {
                setFavorite(true);
            }

            @Override
            public void onError() {
                setFavorite(false);
            }
        });
    }

    public void deleteFromFavorites(FavoriteCard favoriteCard) {
        // removedFromFavorite is only ever set to true, on success. A failed delete sets favorite
        // back to true.
        tarotRepository.deleteFromFavorites(favoriteCard, new OshoTarotCallback.TarotDbCallback() {
            @Override
            public void onLoad() {
                removedFromFavorite.setValue(true);
                setFavorite(false);
            }

            @Override
            public void onError() {
                setFavorite(true);
            }
        });
    }

    public void setSelectedSpreadCards(List<CardStateData> spreadCards) {
        tarotRepository.setSelectedSpreadCards(spreadCards);
    }

    private void setFavorite(Boolean bool) {
        isFavorite.setValue(bool);
    }

    private void setAddedToFavorite(Boolean bool) {
        addedToFavorite.setValue(bool);
    }

    LiveData<Boolean> getIsFavorite() {
        return isFavorite;
    }

    LiveData<Boolean> getIsAdded() {
        return addedToFavorite;
    }

    LiveData<Boolean> isRemoved() {
        return removedFromFavorite;
    }

    /**
     * Returned as MutableLiveData, so callers can also set the flag.
     */
    public MutableLiveData<Boolean> isLoading() {
        return isLoading;
    }
}
