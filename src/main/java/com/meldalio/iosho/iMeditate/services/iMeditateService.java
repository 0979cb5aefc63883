/*
 * Fetches meditation data from the Firestore "meditations" collection and sends evening-meeting
 * and comment requests through REST services built with the app user's token. getInstance hands
 * out one lazily created service object, so every caller shares the eveningMeeting LiveData it
 * holds. The Firestore methods report back through iMeditateAPICallback listeners. The REST
 * methods only build a request and enqueue it, and the caller's Retrofit callback later receives
 * the response asynchronously.
 */
package com.meldalio.iosho.iMeditate.services;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.common.network.services.RestService;
import com.meldalio.iosho.iMeditate.models.ChatData;
import com.meldalio.iosho.iMeditate.models.CommentResponse;
import com.meldalio.iosho.iMeditate.models.EveningMeetingResponse;
import com.meldalio.iosho.iMeditate.models.Imeditate;
import com.meldalio.iosho.iMeditate.models.ImeditateCommentsResponse;
import com.meldalio.iosho.iOSHO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Callback;

public class iMeditateService {

    private static volatile iMeditateService instance;

    private static final String TAG = "iMeditateService";

    /**
     * Filled as a side effect of getMeditationListFromFirebase with each document whose type is
     * not "Active Meditation". It stays empty until that load has run.
     */
    private final MutableLiveData<Imeditate> eveningMeeting = new MutableLiveData<>();

    FirebaseFirestore db = FirebaseFirestore.getInstance();
    CollectionReference meditationRef = db.collection("meditations");

    public static iMeditateService getInstance() {
        if (instance == null) {
            instance = new iMeditateService();
        }
        return instance;
    }

    LiveData<Imeditate> getEveningMeeting() {
        return eveningMeeting;
    }

    /**
     * Reads every document in ascending id order and sorts them in one pass. Live active
     * meditations go into the list handed to onLoad, and any other type overwrites eveningMeeting,
     * so when several such documents exist the one with the highest id is the value left. A
     * successful query with no documents calls onLoad with an empty list.
     */
    public void getMeditationListFromFirebase(iMeditateAPICallback.MeditationListCallBack callBack) {
        List<Imeditate> meditations = new ArrayList<>();
        meditationRef.orderBy("id", Query.Direction.ASCENDING).get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful() && task.getResult() != null) {
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            Imeditate meditation = document.toObject(Imeditate.class);

                            if (meditation.getType().equals("Active Meditation")) {
                                // only live active meditations are listed
                                if (meditation.getIsLive()) meditations.add(meditation);
                            } else {
                                eveningMeeting.setValue(meditation);
                            }
                        }
                        callBack.onLoad(meditations);
                    } else {
                        Log.w(TAG, "Error getting documents.", task.getException());
                        callBack.onError(Config.ErrorType.RESPONSE_ERROR, task.getException().getMessage());
                    }
                });
    }

    /**
     * onLoad runs once for each document whose id field equals the argument. With no match no
     * callback fires at all, and duplicate ids produce several calls.
     */
    public void getMeditationByIdFromFirebase(int id, iMeditateAPICallback.MeditationCallBack callBack) {
        meditationRef.whereEqualTo("id", id).get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful() && task.getResult() != null) {
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            callBack.onLoad(document.toObject(Imeditate.class));
                        }
                    } else {
                        Log.w(TAG, "Error getting documents.", task.getException());
                        callBack.onError(Config.ErrorType.RESPONSE_ERROR, task.getException().getMessage());
                    }
                });
    }

    void getEveningMeditation(Callback<EveningMeetingResponse> callback) {
        // Today's date, in the device's default time zone, is formatted as year-month-day with
        // Locale.US so the digits stay ASCII, and is passed as the request's date argument.
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String currentDate = dateFormat.format(date);

        RestService.createService(iMeditateApiService.class, iOSHO.getInstance().getUserToken()).getEveningMeeting(currentDate).enqueue(callback);
    }

    void getMeetMeditatorComments(Callback<ImeditateCommentsResponse> callback) {
        RestService.createServiceV2(iMeditateApiService.class, iOSHO.getInstance().getUserToken()).getMeetMeditatorComments().enqueue(callback);
    }

    void addNewComment(String messageText, Callback<CommentResponse> callback) {
        ChatData chatData = new ChatData();
        // The timestamp is whole seconds since the epoch, as a string; integer division drops the
        // milliseconds, so 12,345 ms gives "12".
        chatData.setTimestamp(Long.toString(System.currentTimeMillis() / 1000));
        chatData.setMessage(messageText);
        List<ChatData> chatDataList = new ArrayList<>();
        // The API takes a list, so the single message is wrapped in a one-element list.
        chatDataList.add(chatData);
        RestService.createServiceV2(iMeditateApiService.class, iOSHO.getInstance().getUserToken()).addNewComment(chatDataList).enqueue(callback);
    }

    void replyComment(String messageText, String chatId, Callback<CommentResponse> callback) {
        ChatData chatData = new ChatData();
        // The parent id ties this message to the comment given by chatId; otherwise the body is
        // built the same way as in addNewComment.
        chatData.setParentId(chatId);
        chatData.setTimestamp(Long.toString(System.currentTimeMillis() / 1000));
        chatData.setMessage(messageText);
        List<ChatData> chatData1 = new ArrayList<>();
        chatData1.add(chatData);

        RestService.createServiceV2(iMeditateApiService.class, iOSHO.getInstance().getUserToken()).replyComment(chatData1).enqueue(callback);
    }
}
