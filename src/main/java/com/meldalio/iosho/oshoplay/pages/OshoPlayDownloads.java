/*
 * Lists offline content in two tabs: downloaded talk playlists and downloaded iMeditate audios.
 * The talk list is fed by LiveData from an OshoPlayViewModel; its rows open the offline player or
 * are deleted after a confirmation, unless that talk is the one now playing. The meditation list
 * is read straight from the local DAO on a disk thread and posted back to the main thread to
 * update the views. Playback still running is stopped when the activity is destroyed.
 */
package com.meldalio.iosho.oshoplay.pages;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.database.AppExecutors;
import com.meldalio.iosho.common.helpers.MessageUtil;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.common.home.services.NavigationService;
import com.meldalio.iosho.iMeditate.adapters.DownloadListAdapter;
import com.meldalio.iosho.iMeditate.adapters.ItemOffsetDecoration;
import com.meldalio.iosho.iMeditate.models.ImeditateAudio;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.oshoplay.adapters.MusicPageAdapter;
import com.meldalio.iosho.oshoplay.helpers.player.PlaylistManager;

import java.util.ArrayList;
import java.util.List;

public class OshoPlayDownloads extends AppCompatActivity implements NavigationService.SubscriptionStatus {
    /**
     * MusicPageAdapter for the talk playlists in the first tab; the similarly named
     * donwloadListAdapter is the DownloadListAdapter for meditations.
     */
    private MusicPageAdapter downloadListAdapter;
    private DownloadListAdapter donwloadListAdapter;
    private RecyclerView downloadList;
    private OshoPlayViewModel oshoPlayViewModel;
    private TextView noTalksText;
    private TextView noimeditateText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.osho_play_downloads);

        // The factory receives this activity, and the ViewModel is scoped to this activity's
        // store, so it survives configuration changes.
        oshoPlayViewModel = new ViewModelProvider(getViewModelStore(),
                new OshoPlayViewModelFactory(this))
                .get(OshoPlayViewModel.class);

        findViewById(R.id.tabOshoPlayDownloadBtn).setSelected(true);
        // Tapping anywhere on the toolbar closes the screen.
        findViewById(R.id.toolbar).setOnClickListener(v -> this.finish());
        downloadList = findViewById(R.id.downloadList);
        noTalksText=findViewById(R.id.no_talks_text);
        noimeditateText=findViewById(R.id.no_talks_text2);


        TextView tab1=findViewById(R.id.tab1);
        TextView tab2=findViewById(R.id.tab2);
        ConstraintLayout tab1Container=findViewById(R.id.tab1Container);
        ConstraintLayout tab2Container=findViewById(R.id.tab2Container);


        // Starts on the first tab; each tab listener below selects one tab and shows only its
        // container, so exactly one container is visible at a time.
        tab1.setSelected(true);
        tab2.setSelected(false);
        tab1Container.setVisibility(View.VISIBLE);
        tab2Container.setVisibility(View.GONE);
        // Set click listeners for tabs
        tab1.setOnClickListener(v -> {
            tab1.setSelected(true);
            tab2.setSelected(false);
            tab1Container.setVisibility(View.VISIBLE);
            tab2Container.setVisibility(View.GONE);
        });

        tab2.setOnClickListener(v -> {
            tab1.setSelected(false);
            tab2.setSelected(true);
            tab1Container.setVisibility(View.GONE);
            tab2Container.setVisibility(View.VISIBLE);
        });



        setDownloadPlaylist();
        setDownloadPlaylistMeditate();
    }

    private void setDownloadPlaylist() {


        downloadListAdapter = new MusicPageAdapter(this, Config.AlbumType.TALKS_PLAYLIST,true);
        downloadList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        downloadList.setAdapter(downloadListAdapter);

        // Opens the player for the tapped playlist with the download playlist type and isOffline
        // set; no network check is made here.
        downloadListAdapter.setItemClickListener(v -> {

            MusicPageAdapter.ViewHolder holder = (MusicPageAdapter.ViewHolder) v.getTag();

            Bundle bundle = new Bundle();
            bundle.putSerializable("pageType", Config.AlbumDetailFragment.PLAYER);
            bundle.putSerializable("albumType", Config.AlbumType.DOWNLOAD_PLAYLIST);
            bundle.putString("albumId" , holder.talkPlaylist.getId());
            bundle.putString("image" , holder.talkPlaylist.getThumbnail());
            bundle.putBoolean("isOffline", true);

            Intent intent = new Intent(this, OshoPlayAlbumActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        });

        downloadListAdapter.setDeleteItemClickListener(view -> {
            MusicPageAdapter.ViewHolder holder = (MusicPageAdapter.ViewHolder) view.getTag();

            PlaylistManager playlistManager = iOSHO.getInstance().getPlaylistManager();
            // The null check comes first so the id chain is only read when an item exists;
            // deletion is refused only when that item is playing and its talk id equals the row's
            // id.
            if (playlistManager.getCurrentItem() != null &&
                    playlistManager.getCurrentPlaybackState().equals(PlaybackState.PLAYING) &&
                    playlistManager.getCurrentItem().getTalk().getTalk().getId().equals(holder.talkPlaylist.getId())) {
                MessageUtil.getInstance(this).showToast(getString(R.string.sorry_currently_playing_track_cannot_be_deleted));
                return;
            }

            // Nothing is removed until the user confirms; the ViewModel then deletes the item
            // behind the row's holder.
            MessageUtil.getInstance(this).showConfirmDialog(
                    "Confirm Deletion",
                    "Are you sure you want to permanently remove this track from downloaded items?",
                    getString(R.string.yes),
                    getString(R.string.no),
                    () -> {
                        // User clicked "Yes", handle the delete operation
                        oshoPlayViewModel.deleteDownloadedItem(holder);
                    }
            );
        });

        // An empty list shows the placeholder text and hides the list; the adapter is only updated
        // when at least one item exists.
        oshoPlayViewModel.getUserDownloadList().observe(this, talkPlaylistList -> {
            if (talkPlaylistList.size() > 0) {
                downloadListAdapter.setDownloadPlaylist(talkPlaylistList);
                noTalksText.setVisibility(View.GONE);
                downloadList.setVisibility(View.VISIBLE);
            } else {
                noTalksText.setVisibility(View.VISIBLE);
                downloadList.setVisibility(View.GONE);
            }
        });
        // API errors are handled against the root view of the header layout, passing false as the
        // last flag.
        oshoPlayViewModel.onApiError().observe(this, apiError -> Utils.handleApiError(this, findViewById(R.id.header_layout).getRootView(), apiError, false));


        }

    /**
     * The SubscriptionStatus callbacks have no behavior on this screen.
     */
    @Override
    public void isChecking(boolean b) {

    }

    @Override
    public void onError(Config.ErrorType errorType, String s, Class<?> aClass, Bundle bundle, boolean b) {

    }

    @Override
    public void status(Config.STATUS status) {

    }

    /**
     * Public, so it can be called from outside; it switches to the main thread and does nothing
     * once the activity is finishing or destroyed, and the null checks cover a call made before
     * setDownloadPlaylistMeditate has bound the views.
     */
    public void onMeditationListEmpty() {
        if (!isFinishing() && !isDestroyed()) {
            runOnUiThread(() -> {
                if (noimeditateText != null) {
                    noimeditateText.setVisibility(View.VISIBLE);
                }
                if (meditationList != null) {
                    meditationList.setVisibility(View.GONE);
                }
            });
        }
    }

    private RecyclerView meditationList;

    private void setDownloadPlaylistMeditate() {

        meditationList =  findViewById(R.id.iMeditateList);
        LinearLayoutManager wrappeLayout = new LinearLayoutManager(getApplicationContext());
        meditationList.setLayoutManager(wrappeLayout);
        meditationList.setHasFixedSize(true);
        // The adapter receives the application context plus this activity.
        donwloadListAdapter = new DownloadListAdapter(getApplicationContext(),this);
        ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration(getApplicationContext(), R.dimen.imeditate_list_item_offset);
        meditationList.addItemDecoration(itemOffsetDecoration);
        meditationList.setAdapter(donwloadListAdapter);



        // The DAO is read on the disk executor, and the converted results are posted to the main
        // thread because view updates must run there.
        AppExecutors.getInstance().diskIO().execute(() -> {
            List<ImeditateAudio> dbImAudios = iOSHO.getInstance().getImeditateDao().getAll();
            List imeditates = new ArrayList<>();
            for (ImeditateAudio audio : dbImAudios) {
                imeditates.add(ImeditateAudio.convertToImeditate(audio));
            }

            AppExecutors.getInstance().mainThread().execute(() -> {
                // Same empty-state rule as the talks tab: the placeholder when nothing is stored,
                // the list otherwise.
                if (!imeditates.isEmpty()) {
                    noimeditateText.setVisibility(View.GONE);
                    meditationList.setVisibility(View.VISIBLE);
                    donwloadListAdapter.notifyDataChanged(imeditates);
                } else {
                    noimeditateText.setVisibility(View.VISIBLE);

                    meditationList.setVisibility(View.GONE);
                }
            });
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Leaving this screen stops playback that is in progress; paused or stopped states are
        // left alone.
        PlaylistManager playlistManager = iOSHO.getInstance().getPlaylistManager();
        if (playlistManager.getCurrentItem() != null &&
                playlistManager.getCurrentPlaybackState().equals(PlaybackState.PLAYING)) {
            playlistManager.invokeStop();
        }
    }
}
