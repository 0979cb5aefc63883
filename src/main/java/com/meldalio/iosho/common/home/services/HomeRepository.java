package com.meldalio.iosho.common.home.services;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.meldalio.iosho.common.home.models.HomeData;
import com.meldalio.iosho.common.home.models.IMeditate;
import com.meldalio.iosho.common.home.models.OshoPlay;
import com.meldalio.iosho.common.home.models.OshoTv;

import java.util.List;

/**
 * Singleton for the home carousels. The lists come from the "home" node of the Firebase Realtime
 * Database (HomeData); its listeners run on the main thread, so setValue is legal there.
 */
public class HomeRepository {

    public interface DataPopulated {
        void success();

        void error();
    }

    private static final String HOME_DATA = "home";
    private static volatile HomeRepository instance;
    private final MutableLiveData<List<IMeditate>> iMeditateList = new MutableLiveData<>();
    private final MutableLiveData<List<OshoPlay>> oshoPlayList = new MutableLiveData<>();
    private final MutableLiveData<List<OshoTv>> oshoTvList = new MutableLiveData<>();

    public static HomeRepository getInstance() {
        if (instance == null) {
            instance = new HomeRepository();
        }
        return instance;
    }

    public LiveData<List<IMeditate>> getImediatateList() {
        return iMeditateList;
    }

    public LiveData<List<OshoPlay>> getOshoPlayList() {
        return oshoPlayList;
    }

    public LiveData<List<OshoTv>> getOshoTvList() {
        return oshoTvList;
    }

    /**
     * A missing node calls error and leaves the lists as they were.
     */
    public void getHomeDataFromFirebase(DataPopulated callback) {
        FirebaseDatabase.getInstance().getReference(HOME_DATA).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                HomeData homeData = snapshot.getValue(HomeData.class);
                if (homeData == null) {
                    callback.error();
                    return;
                }
                // A key missing from the node leaves its list as it was (the adapters take no null).
                if (homeData.getIMeditate() != null) iMeditateList.setValue(homeData.getIMeditate());
                if (homeData.getOshoPlay() != null) oshoPlayList.setValue(homeData.getOshoPlay());
                if (homeData.getOshoTv() != null) oshoTvList.setValue(homeData.getOshoTv());
                callback.success();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                callback.error();
            }
        });
    }
}
