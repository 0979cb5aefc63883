/*
 * Shows the user's favourite thoughts in a swipeable list, loaded through NothoughtViewModel
 * observers and held in taskList, the same list object handed to the adapter. A row tap copies
 * that entry into the app-wide player sync object, stops the shared NothoughtService in some
 * states and opens NothoughtDashboard. A swipe delete removes the entry on the server and locally.
 * The player sync flags set on tap (selected position, favourite-fav, from-fav-back) are read back
 * in onResume and onBackPressed, so on return the tapped entry can be dropped once its
 * favourite-fav flag is false, and playback is stopped on leaving.
 */
package com.meldalio.iosho.nothought.pages;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.MessageUtil;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.constants.Url;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.nothought.Utils.RecyclerTouchListener;
import com.meldalio.iosho.nothought.adapters.FavouriteListAdaoter;
import com.meldalio.iosho.nothought.model.FavouriteListResponse;
import com.meldalio.iosho.nothought.nothoughtPlayer.NothoughtService;
import com.meldalio.iosho.nothought.nothoughtPlayer.NothoughtStateListener;
import com.meldalio.iosho.nothought.services.NothoughtViewModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FavouriteListActivity extends AppCompatActivity implements NothoughtStateListener {

    private RecyclerView recyclerView;
    private ImageButton btn_back;
    private TextView no_data;
    private RelativeLayout loading;

    private MessageUtil messageUtil;

    private AudioManager mAudioManager;
    private final NothoughtViewModel nothoughtViewModel = new NothoughtViewModel();

    /**
     * Replaced by the response's own list on each non-empty load; rows are indexed into it by
     * adapter position, so it must match what the adapter shows.
     */
    private List<FavouriteListResponse.Datum> taskList = new ArrayList<>();
    private FavouriteListAdaoter recyclerviewAdapter;
    private RecyclerTouchListener touchListener;

    private NothoughtService nothoughtService;
    private String thoughtUrl;
    private int lastVolume = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_list);

        messageUtil = new MessageUtil(this);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        init();
        setObserver();
        // Registered once here, because setObserver runs again on every resume. A failed list
        // request ends the loading view and is reported.
        nothoughtViewModel.getApiError().observe(this, apiError -> {
            loading.setVisibility(View.GONE);
            Utils.handleApiError(this, recyclerView.getRootView(), apiError, false);
        });

        // The row handlers and onBackPressed call this shared service instance.
        nothoughtService = iOSHO.getInstance().getMediaPlayerNothought();
    }

    private void setObserver() {

        // Without a connection nothing is requested and the loading view is not shown; the list
        // keeps whatever it held.
        if (!Utils.isInternetAvailable(this)) {
            messageUtil.showMessageDlg(getString(R.string.err_msg_no_internet));
            return;
        }

        loading.setVisibility(View.VISIBLE);

        // Any value emitted here, whatever it is, is treated as a timeout: the loading view ends
        // and a timeout dialog appears.
        nothoughtViewModel.getFavouriteList().observe(this, timedOut -> {
            loading.setVisibility(View.GONE);
            messageUtil.showMessageDlg(getString(R.string.timeout_error));
        });

        nothoughtViewModel.getFavouriteListData().observe(this, response -> {
            loading.setVisibility(View.GONE);
            // A null response, null data and an empty list all lead to the empty-state view.
            if (response != null && response.getData() != null && response.getData().size() > 0) {

                // The adapter receives this same list object, so each later removal from taskList
                // is followed by setFavouriteList to refresh it.
                taskList = response.getData();
                recyclerviewAdapter.setFavouriteList(taskList);
                no_data.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

            } else {
                no_data.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });
    }

    private void init() {

        loading = findViewById(R.id.loading);
        btn_back = findViewById(R.id.btn_back);
        no_data = findViewById(R.id.no_data);
        btn_back.setOnClickListener((v)-> onBackPressed());


        recyclerView = findViewById(R.id.recyclerview);
        recyclerviewAdapter = new FavouriteListAdaoter(this);
        recyclerView.setAdapter(recyclerviewAdapter);

        // touch listener
        touchListener = new RecyclerTouchListener(this, recyclerView);
        touchListener.setClickable(new RecyclerTouchListener.OnRowClickListener() {
                    @Override
                    public void onRowClicked(int position) {


                        if (iOSHO.getInstance().getPlayerSync() != null) {

                            iOSHO.getInstance().getPlayerSync().setThought(taskList.get(position).getQuoteDetail().getDescription());
                            iOSHO.getInstance().getPlayerSync().setDay(taskList.get(position).getQuoteDetail().getDay());
                            iOSHO.getInstance().getPlayerSync().setThoughtId(taskList.get(position).getQuoteDetail().getId());
                            // The audio URL is built from the day, e.g. day 12 gives the server
                            // URL followed by "/nothoughts/12.mp3".
                            iOSHO.getInstance().getPlayerSync().setUrl(Url.getServerUrl() + "/nothoughts/"+taskList.get(position).getQuoteDetail().getDay()+".mp3");
                            // These flags mark playback as started from this list; onResume and
                            // onBackPressed read them back when the user returns.
                            iOSHO.getInstance().getPlayerSync().setFavouriteFav(true);
                            iOSHO.getInstance().getPlayerSync().setFromFav(true);
                            iOSHO.getInstance().getPlayerSync().setSelectedPosition(position);
                            iOSHO.getInstance().getPlayerSync().setFromFavBack(true);
                        }
                        // Only status 1 or 3 causes a stop before the dashboard opens; any other
                        // status leaves the service as it is.
                        if (nothoughtService.getCurrentStatus() == 1 || nothoughtService.getCurrentStatus() == 3) {
                            nothoughtService.stop();
                        }


                        Intent intent = new Intent(getApplicationContext(), NothoughtDashboard.class);
                        startActivity(intent);

                    }

                    @Override
                    public void onIndependentViewClicked(int independentViewID, int position) {
                    }
                }).setSwipeOptionViews(R.id.delete_task)
                .setSwipeable(R.id.rowFG, R.id.rowBG, new RecyclerTouchListener.OnSwipeOptionsClickListener() {
                    @Override
                    public void onSwipeOptionClicked(int viewID, int position) {

                        if (viewID == R.id.delete_task) {

                            if (iOSHO.getInstance().getPlayerSync() != null) {

                                // Ids are compared as strings ignoring case; when the deleted
                                // quote is the home thought, the player sync favourite flag is
                                // cleared as well.
                                if (String.valueOf(taskList.get(position).getQuoteDetail().getId()).equalsIgnoreCase(iOSHO.getInstance().getPlayerSync().getHomeThoughtId())) {
                                    if (iOSHO.getInstance().getPlayerSync().isFavourite()) {
                                        iOSHO.getInstance().getPlayerSync().setFavourite(false);
                                    }

                                }
                            }

                            // The server delete uses the quote id, read before the local removal
                            // shifts later positions down by one.
                            nothoughtViewModel.DeleteFavourite(taskList.get(position).getQuoteId());
                            taskList.remove(position);
                            recyclerviewAdapter.setFavouriteList(taskList);

                        }
                    }
                }).setLongClickable(true, new RecyclerTouchListener.OnRowLongClickListener() {
                    @Override
                    public void onRowLongClicked(int position) {

                    }
                });

        // Without registering the listener here, no tap, swipe or long press on a row is handled.
        recyclerView.addOnItemTouchListener(touchListener);
    }

    /**
     * Toggles only when status is 1, then takes the service out of the foreground whatever its
     * status.
     */
    public void stopNothoughtService() {
        if (nothoughtService != null) {
            if (nothoughtService.getCurrentStatus() == 1) {
                nothoughtService.toggle();
            }
            nothoughtService.startStopForeground(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Any Exception thrown below, such as a saved position beyond the list, is caught and
        // ignored.
        try {
            // Runs setObserver again on every resume, so the list is requested each time the
            // screen returns.
            setObserver();

            if (iOSHO.getInstance().getPlayerSync() != null) {

                if (!iOSHO.getInstance().getPlayerSync().isFavouriteFav()) {

                    // A position other than -1 with favourite-fav false means the tapped entry is
                    // to be removed from the list.
                    if (iOSHO.getInstance().getPlayerSync().getSelectedPosition() != -1) {
                        int post = iOSHO.getInstance().getPlayerSync().getSelectedPosition();

                        if (iOSHO.getInstance().getPlayerSync().getThoughtId().equalsIgnoreCase(iOSHO.getInstance().getPlayerSync().getHomeThoughtId())) {
                            if (iOSHO.getInstance().getPlayerSync().isFavourite()) {
                                iOSHO.getInstance().getPlayerSync().setFavourite(false);
                            }
                        }

                        // Removes by the saved position, e.g. position 2 of 5 entries leaves 4;
                        // resetting it to -1 afterwards keeps a later resume from removing another
                        // row.
                        taskList.remove(post);
                        recyclerviewAdapter.setFavouriteList(taskList);
                        iOSHO.getInstance().getPlayerSync().setSelectedPosition(-1);
                    }

                }
            }
        } catch (Exception th) {
        }
    }

    @Override
    public void onThoughtPause() {

    }

    @Override
    public void onThoughtStop() {

    }

    @Override
    public void onLoaded(int duration) {
        // Only the loaded event is logged; the other player callbacks do nothing in this activity.
        Log.d("LoadedFav", "Done");
    }

    @Override
    public void onBufferingState(boolean state) {

    }

    @Override
    public void onBackPressed() {
        // super runs first, so the activity is already finishing when the player sync flags are
        // reset.
        super.onBackPressed();
        if (iOSHO.getInstance().getPlayerSync() != null) {
            if (iOSHO.getInstance().getPlayerSync().isFromFavBack()) {
                // Playback started from this list is stopped on leaving; fromFav and the selected
                // position are reset either way.
                nothoughtService.stop();

            }
            iOSHO.getInstance().getPlayerSync().setFromFav(false);
            iOSHO.getInstance().getPlayerSync().setSelectedPosition(-1);
        }

    }

    @Override
    public void onMetadataRefresh(JSONObject metadata) {

    }

    @Override
    public void onPlay() {

    }
}
