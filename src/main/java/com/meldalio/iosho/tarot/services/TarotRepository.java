/*
 * Loads tarot card, menu and guide items from Android resources and runs favorite-card database
 * work on the disk executor, handing each result to a callback on the main thread. Card loading
 * first stores the chosen tarot app on iOSHO, and the loaders read it back from there, returning
 * an empty list when it is null. The allCards cache is shared by getAllCardDetails and the shuffle
 * path. A shuffle overwrites the cache, so a later non-refresh getAllCardDetails returns the
 * shuffled order. The selected spread cards are kept in memory so they can be set on one screen
 * and read on another.
 */
package com.meldalio.iosho.tarot.services;

import android.content.res.TypedArray;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.common.database.AppExecutors;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.tarot.models.CardStateData;
import com.meldalio.iosho.tarot.models.FavoriteCard;
import com.meldalio.iosho.tarot.models.ListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TarotRepository {
    /**
     * Shared instance, created lazily by getInstance on first use.
     */
    private static volatile TarotRepository instance;
    private static String TAG = TarotRepository.class.getSimpleName();
    /**
     * Last loaded or shuffled card list; it stays null until the first load, and getAllCardDetails
     * checks that to decide whether to reload.
     */
    private List<ListItem> allCards;
    /**
     * Starts as an empty list; the setter replaces it by reference rather than copying entries.
     */
    List<CardStateData> selectedSpreadCards;
    private List<FavoriteCard> favoriteCards;

    public static TarotRepository getInstance() {
        if (instance == null) {
            instance = new TarotRepository();
        }
        return instance;
    }

    public TarotRepository() {
        selectedSpreadCards = new ArrayList<>();
    }

    public void getFavoriteCards(OshoTarotCallback.TarotDbGetAllCallback callBack) {
        // The DAO query runs on the disk executor. The result is kept in favoriteCards and then
        // passed to the callback on the main thread.
        AppExecutors.getInstance().diskIO().execute(() -> {
            favoriteCards = iOSHO.getInstance().getTarotDao().getAll();
            AppExecutors.getInstance().mainThread().execute(() -> callBack.onLoad(favoriteCards));
        });
    }

    public void addToFavorites(FavoriteCard card, OshoTarotCallback.TarotDbCallback callBack) {
        AppExecutors.getInstance().diskIO().execute(() -> {
            long response = iOSHO.getInstance().getTarotDao().insert(card);
            // An insert result of -1 is reported through onError; any other row id goes to onLoad.
            if (response == -1) {
                AppExecutors.getInstance().mainThread().execute(callBack::onError);
            } else {
                AppExecutors.getInstance().mainThread().execute(callBack::onLoad);
            }
        });
    }

    public void findByName(String app, OshoTarotCallback.TarotDbCallback callBack) {
        AppExecutors.getInstance().diskIO().execute(() -> {
            // The callback gets no record: onLoad only signals that a favorite with this name
            // exists, and onError that none was found.
            FavoriteCard response = iOSHO.getInstance().getTarotDao().findByName(app);
            if (response != null) {
                AppExecutors.getInstance().mainThread().execute(callBack::onLoad);
            } else {
                AppExecutors.getInstance().mainThread().execute(callBack::onError);
            }
        });
    }

    public void deleteFromFavorites(FavoriteCard card, OshoTarotCallback.TarotDbCallback callBack) {
        AppExecutors.getInstance().diskIO().execute(() -> {
            long response = iOSHO.getInstance().getTarotDao().delete(card);
            // The delete returns the number of rows removed, so 0 (no matching favorite) is
            // reported as an error.
            if (response > 0) {
                AppExecutors.getInstance().mainThread().execute(callBack::onLoad);
            } else {
                AppExecutors.getInstance().mainThread().execute(callBack::onError);
            }
        });
    }

    /*Get all tarot cards*/
    public void getAllCardDetails(boolean refresh, TarotCallBack callBack) {
        // Reuses whichever tarot app is currently stored on iOSHO.
        getAllCardDetails(refresh, iOSHO.getInstance().getTarotAppName(), callBack);
    }


    public void getAllCardDetails(boolean refresh, Config.TarotApp app, TarotCallBack callBack) {
        // On a cache hit the callback runs at once on the caller's thread. On a load it runs later
        // on the main thread, so callers must accept either timing.
        if (allCards == null || refresh) {
            AppExecutors.getInstance().diskIO().execute(() -> {
                // Set on the disk thread before loadAllCards, which reads the app back from iOSHO
                // to decide whether to load anything.
                iOSHO.getInstance().setTarotAppName(app);
                // load card details from resources
                allCards = loadAllCards();
                // An empty result, such as when no app is set, is treated as an error, just like a
                // null list.
                if (allCards != null && allCards.size() != 0) {
                    AppExecutors.getInstance().mainThread().execute(() -> callBack.onSuccess(allCards));
                } else {
                    AppExecutors.getInstance().mainThread().execute(callBack::onError);
                }
            });
        } else {
            iOSHO.getInstance().setTarotAppName(app);
            callBack.onSuccess(allCards);
        }
    }

    /*Load all tarot cards into the model*/
    public List<ListItem> loadAllCards() {
        List<ListItem> items = new ArrayList<>();
        Config.TarotApp app = iOSHO.getInstance().getTarotAppName();
        if (app != null) {
            // Titles and thumbnails are paired by index, so the thumbnail array must have at least
            // as many entries as the title array.
            String[] allTitle = iOSHO.getInstance().getResources().getStringArray(TarotDataService.getInstance().getAllCardNameResource());
            TypedArray allThumbImage = iOSHO.getInstance().getResources().obtainTypedArray(
                    TarotDataService.getInstance().getAllCardThumbImageResource());
            try {
                for (int i = 0; i < allTitle.length; i++) {
                    // The thumbnail goes in the fourth constructor argument with the third left
                    // null; the menu loaders below use the opposite slots.
                    items.add(new ListItem(allTitle[i], "", null, allThumbImage.getDrawable(i)));
                }
            } catch (Exception e) {
                // The exception ends the loop, but the items added before it stay in the list, so
                // the caller can receive a partial list.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            // Runs after all getDrawable calls, because a recycled TypedArray must not be read
            // again.
            allThumbImage.recycle();
        }
        return items;
    }

    /*Load all the main reading menu List*/
    public List<ListItem> getReadingMenuItems() {
        List<ListItem> items = new ArrayList<>();
        if (iOSHO.getInstance().getTarotAppName() != null) {
            String[] readingItemTextResource = iOSHO.getInstance().getResources().getStringArray(TarotDataService.getInstance().getReadingListNameResource());
            TypedArray readingItemImageResource = iOSHO.getInstance().getResources().obtainTypedArray(TarotDataService.getInstance().getReadingListImageResource());
            for (int i = 0; i < readingItemTextResource.length; i++) {
                // Menu images go in the third ListItem argument, with null in the fourth.
                items.add(new ListItem(readingItemTextResource[i], "", readingItemImageResource.getDrawable(i), null));
            }
            readingItemImageResource.recycle();
        }
        return items;
    }

    /*Load all quick reading list*/
    public List<ListItem> getQuickReadingMenuItems() {
        List<ListItem> items = new ArrayList<>();
        if (iOSHO.getInstance().getTarotAppName() != null) {
            String[] mainItemTextResource = iOSHO.getInstance().getResources().getStringArray(TarotDataService.getInstance().getQuickReadingListNameResource());
            TypedArray mainItemImageResource = iOSHO.getInstance().getResources().obtainTypedArray(TarotDataService.getInstance().getQuickReadingListImageResource());
            for (int i = 0; i < mainItemTextResource.length; i++) {
                items.add(new ListItem(mainItemTextResource[i], "", mainItemImageResource.getDrawable(i), null));
            }
            mainItemImageResource.recycle();
        }
        return items;
    }

    /*Load guide*/
    public List<ListItem> getGuideMenuItems() {
        List<ListItem> guideItems = new ArrayList<>();
        if (iOSHO.getInstance().getTarotAppName() != null) {
            String[] guideTextResource = iOSHO.getInstance().getResources().getStringArray(TarotDataService.getInstance().getGuideTextResource());
            // Detail strings are read with the same index as the titles, so this array must be at
            // least as long as guideTextResource.
            String[] guideDetailTextResource = iOSHO.getInstance().getResources().getStringArray(TarotDataService.getInstance().getGuideDetailTextResource());
            TypedArray guideImageResources = iOSHO.getInstance().getResources().obtainTypedArray(TarotDataService.getInstance().getGuideImageResource());
            for (int i = 0; i < guideTextResource.length; i++) {
                guideItems.add(new ListItem(guideTextResource[i], guideDetailTextResource[i], guideImageResources.getDrawable(i), null));
            }
            guideImageResources.recycle();
        }
        return guideItems;
    }

    /*Store current selected spread cards*/
    public void setSelectedSpreadCards(List<CardStateData> selectedSpreadCards) {
        this.selectedSpreadCards = selectedSpreadCards;
    }

    /*Get current selected spread cards */
    public List<CardStateData> getSelectedSpreadCards() {
        return selectedSpreadCards;
    }

    /**
     * Reshuffles using the tarot app currently stored on iOSHO.
     */
    public void shuffleAllCards(TarotCallBack tarotCallBack) {
        getShuffledCards(iOSHO.getInstance().getTarotAppName(), tarotCallBack);
    }

    /*Get shuffled cards*/
    private void getShuffledCards(Config.TarotApp app, TarotCallBack callBack) {
        AppExecutors.getInstance().diskIO().execute(() -> {
            iOSHO.getInstance().setTarotAppName(app);
            // Replaces the cache with the shuffled list. Unlike getAllCardDetails, an empty list
            // still counts as success here.
            allCards = shuffleAllCards();
            if (allCards != null) {
                AppExecutors.getInstance().mainThread().execute(() -> callBack.onSuccess(allCards));
            } else {
                AppExecutors.getInstance().mainThread().execute(callBack::onError);
            }
        });
    }

    /*Shuffle the all cards*/
    public List<ListItem> shuffleAllCards() {
        // Builds the same items as loadAllCards, but without the try/catch, then shuffles them in
        // place before returning.
        List<ListItem> items = new ArrayList<>();
        Config.TarotApp app = iOSHO.getInstance().getTarotAppName();
        if (app == null) {
            return items;
        }
        String[] allTitle = iOSHO.getInstance().getResources().getStringArray(TarotDataService.getInstance().getAllCardNameResource());
        TypedArray allThumbImage = iOSHO.getInstance().getResources().obtainTypedArray(
                TarotDataService.getInstance().getAllCardThumbImageResource());
        for (int i = 0; i < allTitle.length; i++) {
            items.add(new ListItem(allTitle[i], "", null, allThumbImage.getDrawable(i)));
        }
        allThumbImage.recycle();
        Collections.shuffle(items);
        return items;
    }
}
