/*
 * Shows the user's library as four tabs (own playlists, series, talks and downloads), each backed
 * by a RecyclerView adapter that the view model fills through LiveData observers. onCreateView
 * builds the views and adapters first and registers the observers last, because each observer
 * callback writes straight into an adapter field. Each fetch method observes a timeout flag, and a
 * true flag opens a retry dialog that re-runs the same fetch, chosen by a name string. Creating a
 * playlist goes through a full-screen popup whose name field is kept in a field, so the later
 * add-to-playlist response can open the new playlist by that name.
 */
package com.meldalio.iosho.oshoplay.pages;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.CustomDialog;
import com.meldalio.iosho.common.helpers.MessageUtil;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.common.settings.pages.PopUpDialog;
import com.meldalio.iosho.iMeditate.pages.BaseFragment;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.oshoplay.adapters.LibraryPageAdapter;
import com.meldalio.iosho.oshoplay.adapters.MusicPageAdapter;
import com.meldalio.iosho.oshoplay.helpers.player.PlaylistManager;

public class OshoPlayLibraryPage extends BaseFragment {

    private LibraryPageAdapter libraryPageAdapter;
    /**
     * The series and talks adapters use a two-column grid. The download adapter is built with the
     * talks album type and its boolean argument set to true, and it is shown as a single vertical
     * list.
     */
    private MusicPageAdapter seriesAdapter,talksAdapter,downloadListAdapter;

    private TextView tabYourPlaylist, tabSeries, tabTalks, tabDownloads;
    private LinearLayout layoutYourPlaylist, layoutSeries, layoutTalks, layoutDownloads;
    private ConstraintLayout createPlaylist;

    private OshoPlayViewModel oshoPlayViewModel;
    private View rootView;
    /**
     * Name field of the most recently shown create-playlist popup. It stays null until the popup
     * first opens, and each new popup replaces it. createUserPlaylist and the add-to-playlist
     * response handler both read the text from it.
     */
    private EditText editText;

    /**
     * Leaves the view model null, so every fetch and observer registration guarded by a null check
     * is skipped and the four lists stay empty.
     */
    public OshoPlayLibraryPage(){

    }

    /**
     * Receives the view model directly; every fetch and observer below goes through this
     * reference.
     */
    public OshoPlayLibraryPage(OshoPlayViewModel viewModel) {
        oshoPlayViewModel = viewModel;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.osho_play_library_page, container, false);
        // The order matters. setView must look up the tabs and layouts before setClickListeners
        // uses them, and the four set* methods must create the adapters before
        // setViewModelObservers registers callbacks that call methods on those adapter fields.
        setView();
        setClickListeners();
        setPlaylist();
        setPlaylistSeries();
        setTalksPlaylist();
        setDownloadPlaylist();
        setViewModelObservers();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume the playlist, series and talks requests run again, the same calls that
        // the set* methods already made during onCreateView.
        if (oshoPlayViewModel != null) {
            getUserPlayList();
            getUserSeriesList();
            getUserTalksList();
        }
    }

    private void getUserPlayList() {

        // The observable emits a timeout flag. Only true opens the retry dialog, and it is tagged
        // with "getUserPlayList" so that onRetry dispatches back to this method. Its owner is the
        // activity, not the view lifecycle.
        oshoPlayViewModel.getUserPlayList().observe(getActivity(), isTimedOut -> {

            if (isTimedOut) {
                showTimeOutError("getUserPlayList");
            }

        });

    }

    private void getUserSeriesList() {

        oshoPlayViewModel.getUserSeriesList().observe(getActivity(), isTimedOut -> {

            if (isTimedOut) {
                showTimeOutError("getUserSeriesList");
            }

        });


    }

    private void getUserTalksList() {

        oshoPlayViewModel.getUserTalksList().observe(getActivity(), isTimedOut -> {

            if (isTimedOut) {
                showTimeOutError("getUserTalksList");
            }

        });


    }

    /**
     * Caches the tab labels and their content layouts. Only the first tab's selected state is set
     * here; the starting visibility of the four layouts comes from the layout resource.
     */
    private void setView() {
        createPlaylist = rootView.findViewById(R.id.createPlaylist);
        tabYourPlaylist = rootView.findViewById(R.id.tabYourPlaylists);
        tabSeries = rootView.findViewById(R.id.tabSeries);
        tabTalks = rootView.findViewById(R.id.tabTalks);
        tabDownloads = rootView.findViewById(R.id.tabDownloads);

        layoutYourPlaylist = rootView.findViewById(R.id.layoutYourPlaylist);
        layoutSeries = rootView.findViewById(R.id.layoutSeries);
        layoutTalks = rootView.findViewById(R.id.layoutTalks);
        layoutDownloads = rootView.findViewById(R.id.layoutDownloads);

        tabYourPlaylist.setSelected(true);
    }

    /**
     * Each tab handler selects only its own tab and makes only its own layout VISIBLE, hiding the
     * other three with GONE so they take no space. Adding a fifth tab means updating all four
     * handlers.
     */
    private void setClickListeners() {
        tabYourPlaylist.setOnClickListener(view -> {
            tabYourPlaylist.setSelected(true);
            tabSeries.setSelected(false);
            tabTalks.setSelected(false);
            tabDownloads.setSelected(false);

            layoutYourPlaylist.setVisibility(View.VISIBLE);
            layoutSeries.setVisibility(View.GONE);
            layoutTalks.setVisibility(View.GONE);
            layoutDownloads.setVisibility(View.GONE);
        });

        tabSeries.setOnClickListener(view -> {
            tabYourPlaylist.setSelected(false);
            tabSeries.setSelected(true);
            tabTalks.setSelected(false);
            tabDownloads.setSelected(false);

            layoutYourPlaylist.setVisibility(View.GONE);
            layoutSeries.setVisibility(View.VISIBLE);
            layoutTalks.setVisibility(View.GONE);
            layoutDownloads.setVisibility(View.GONE);
        });

        tabTalks.setOnClickListener(view -> {
            tabYourPlaylist.setSelected(false);
            tabSeries.setSelected(false);
            tabTalks.setSelected(true);
            tabDownloads.setSelected(false);

            layoutYourPlaylist.setVisibility(View.GONE);
            layoutSeries.setVisibility(View.GONE);
            layoutTalks.setVisibility(View.VISIBLE);
            layoutDownloads.setVisibility(View.GONE);
        });

        tabDownloads.setOnClickListener(view -> {
            tabYourPlaylist.setSelected(false);
            tabSeries.setSelected(false);
            tabTalks.setSelected(false);
            tabDownloads.setSelected(true);

            layoutYourPlaylist.setVisibility(View.GONE);
            layoutSeries.setVisibility(View.GONE);
            layoutTalks.setVisibility(View.GONE);
            layoutDownloads.setVisibility(View.VISIBLE);
        });
        createPlaylist.setOnClickListener(view -> {
            showCreatePlaylistPopup();
        });
    }

    private void setViewModelObservers() {

        // When no view model was supplied, no observers are registered, and the adapters keep
        // whatever data they were built with.
        if (oshoPlayViewModel != null) {

            // A delete failure shows its message as an attention message with an empty callback,
            // so dismissing it does nothing further.
            oshoPlayViewModel.onDeleteError().observe(getViewLifecycleOwner(), message -> {
                MessageUtil.getInstance(getActivity()).showAttentionMessages(message, ()->{

                });
            });

            // These observers are tied to the view lifecycle, so they stop when the view is
            // destroyed. Each one hands the emitted list to its adapter, which means the adapters
            // must already exist.
            oshoPlayViewModel.getUserPlaylist().observe(getViewLifecycleOwner(), playlists -> {
                libraryPageAdapter.setPlaylist(playlists);
            });

            oshoPlayViewModel.getUserSeriesPlaylist().observe(getViewLifecycleOwner(), series -> {
                seriesAdapter.setSeriesList(series);
            });

            oshoPlayViewModel.getUserTalksPlaylist().observe(getViewLifecycleOwner(), talks -> {
                talksAdapter.setTalksPlaylist(talks);
            });

            oshoPlayViewModel.getUserDownloadList().observe(getViewLifecycleOwner(), downloadPlaylistItems -> {
                downloadListAdapter.setDownloadPlaylist(downloadPlaylistItems);
            });

            oshoPlayViewModel.getAddToPlaylistResponse().observe(getViewLifecycleOwner(), response -> {

                // refresh the Play List as soon as add to play list response
                getUserPlayList();

                // A status of 0 shows the response message in an alert dialog. Any other status
                // opens the new playlist's page, but only if a popup name field exists and the
                // network is up; otherwise a no-network toast is shown.
                if (response.getStatus() == 0) {

                    CustomDialog.showDialog(getContext(), getResources().getString(R.string.dialog_title_alert),
                            response.getMsg(), false, "", android.R.drawable.ic_dialog_alert,
                            (dialog, which) -> {

                            });
                } else if (editText != null) {
                    if (Utils.isNetworkConnected()) {


                        // Unlike a list click, this bundle carries no albumType or albumId, only
                        // the PLAYLIST_DETAIL page type and the name read back from the popup's
                        // EditText. That view object still holds its text after the popup is
                        // dismissed.
                        Intent intent = new Intent(getActivity(), OshoPlayAlbumActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("pageType", Config.AlbumDetailFragment.PLAYLIST_DETAIL);
                        bundle.putString("playlistName", editText.getText().toString());
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);

                        Toast.makeText(getContext(), response.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
                    }
                }

            });

        }
    }

    /**
     * Inflates the popup without a parent and sizes it to MATCH_PARENT in both directions, so it
     * covers the window it is shown over.
     */
    private void showCreatePlaylistPopup() {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupWindowView = inflater.inflate(R.layout.osho_play_create_playlist_popup, null);
        final PopupWindow mypopupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mypopupWindow.setElevation(5.0f);
        // Saving the field here lets the create button, createUserPlaylist and the later response
        // handler all read the same view.
        editText = popupWindowView.findViewById(R.id.playlistName);

        popupWindowView.findViewById(R.id.btnBackCreatePlaylist).setOnClickListener(v -> {
            mypopupWindow.dismiss();
        });
        TextView btnCreate = popupWindowView.findViewById(R.id.btnCreate);
        btnCreate.setOnClickListener(view -> {

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden as soon as the button is pressed, whether or not the name
            // passes the check below.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

            // A whitespace-only name counts as empty: for example, "   " trims to length 0. The
            // alert is shown and the return keeps the popup open, so the user can edit the name.
            if (editText.getText().toString().trim().length() == 0) {
                CustomDialog.showDialog(getContext(),
                        getResources().getString(R.string.dialog_title_alert),
                        getResources().getString(R.string.enter_valid_title),
                        false,
                        "",
                        android.R.drawable.ic_dialog_alert,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                return;
            }

            // Sends the untrimmed text, so " Calm " keeps its spaces. The popup closes right after
            // the request is started, without waiting for the response.
            createUserPlaylist();
            mypopupWindow.dismiss();
        });

        TextView btnCancel = popupWindowView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(view -> {
            mypopupWindow.dismiss();
        });

        // Making the popup focusable lets the EditText take keyboard input and lets the back key
        // dismiss the popup.
        mypopupWindow.setFocusable(true);
        mypopupWindow.showAtLocation(createPlaylist.getRootView(), Gravity.CENTER, 0, 0);

    }

    private void createUserPlaylist() {

        // The name is read from editText at call time, so a retry after a timeout resends whatever
        // the field holds at that moment.
        oshoPlayViewModel.createUserPlaylist(editText.getText().toString()).observe(getActivity(), isTimedOut -> {

            if (isTimedOut) {
                showTimeOutError("createUserPlaylist");
            }

        });
    }

    /**
     * failType must match one of the four strings compared in onRetry; any other value makes Retry
     * do nothing. The early return covers a detached page, where the dialog would have no
     * activity.
     */
    private void showTimeOutError(String failType) {
        if (getActivity() == null) {
            return;
        }
        PopUpDialog.createTimeoutError(getActivity(), rootView, new PopUpDialog.RetryListener() {


            @Override
            public void onRetry() {

                // Each branch re-runs the original request, which registers a further observer on
                // the activity.
                if (failType.equals("getUserTalksList")) {
                    getUserTalksList();
                } else if (failType.equals("createUserPlaylist")) {
                    createUserPlaylist();

                } else if (failType.equals("getUserSeriesList")) {
                    getUserSeriesList();

                } else if (failType.equals("getUserPlayList")) {
                    getUserPlayList();

                }
            }

            @Override
            public void onCancel() {
                // Cancel finishes the whole hosting activity, not just this page.
                getActivity().finish();
            }
        }, 0);
    }

    private void setPlaylist() {


        // The request goes out before the RecyclerView and adapter exist. Its results reach the
        // adapter only through the observer registered later in setViewModelObservers.
        if (oshoPlayViewModel != null) {
            getUserPlayList();
        }

        RecyclerView recyclerView = rootView.findViewById(R.id.userPlaylistListView);
        libraryPageAdapter = new LibraryPageAdapter(getContext(), false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(libraryPageAdapter);

        libraryPageAdapter.setItemClickListener(view -> {
            if (Utils.isNetworkConnected()) {
                // The clicked row's ViewHolder is stored as the view's tag, and its bound playlist
                // gives the name and id.
                LibraryPageAdapter.ViewHolder viewHolder = (LibraryPageAdapter.ViewHolder) view.getTag();
                Intent intent = new Intent(getActivity(), OshoPlayAlbumActivity.class);

                // The name is added as its own extra alongside the shared bundle, which uses page
                // type PLAYLIST, album type USER_PLAYLIST and the playlist id.
                intent.putExtra("playlistName", viewHolder.playlist.getName());
                intent.putExtras(getBundle(Config.AlbumDetailFragment.PLAYLIST, Config.AlbumType.USER_PLAYLIST, viewHolder.playlist.getId()));
                getActivity().startActivity(intent);
            } else {
                Toast.makeText(getContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void setPlaylistSeries() {


        if (oshoPlayViewModel != null) {
            getUserSeriesList();

        }


        RecyclerView recyclerViewSeries = rootView.findViewById(R.id.seriesList);
        // The series adapter uses SERIES_PLAYLIST, and clicks read seriesItem from the ViewHolder.
        // The talks adapter uses TALKS_PLAYLIST and reads talkPlaylist.
        seriesAdapter = new MusicPageAdapter(getContext(), Config.AlbumType.SERIES_PLAYLIST,false);

        recyclerViewSeries.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerViewSeries.setAdapter(seriesAdapter);

        seriesAdapter.setItemClickListener(view -> {
            if (Utils.isNetworkConnected()) {
                MusicPageAdapter.ViewHolder viewHolder = (MusicPageAdapter.ViewHolder) view.getTag();
                Intent intent = new Intent(getActivity(), OshoPlayAlbumActivity.class);

                intent.putExtras(getBundle(Config.AlbumDetailFragment.PLAYLIST, Config.AlbumType.SERIES_PLAYLIST, viewHolder.seriesItem.getId()));

                getActivity().startActivity(intent);
            } else {
                Toast.makeText(getContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void setTalksPlaylist() {


        if (oshoPlayViewModel != null) {

            getUserTalksList();
        }

        RecyclerView recyclerViewTalks = rootView.findViewById(R.id.talksList);
        talksAdapter = new MusicPageAdapter(getContext(), Config.AlbumType.TALKS_PLAYLIST,false);

        recyclerViewTalks.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerViewTalks.setAdapter(talksAdapter);

        talksAdapter.setItemClickListener(view -> {
            if (Utils.isNetworkConnected()) {
                MusicPageAdapter.ViewHolder viewHolder = (MusicPageAdapter.ViewHolder) view.getTag();
                Intent intent = new Intent(getActivity(), OshoPlayAlbumActivity.class);

                // Talks open with page type PLAYER, while series and user playlists open with
                // PLAYLIST.
                intent.putExtras(getBundle(Config.AlbumDetailFragment.PLAYER, Config.AlbumType.TALKS_PLAYLIST, viewHolder.talkPlaylist.getId()));

                getActivity().startActivity(intent);
            } else {
                Toast.makeText(getContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void setDownloadPlaylist() {

        if (oshoPlayViewModel != null) {

            getUserTalksList();
        }

        RecyclerView recyclerViewTalks = rootView.findViewById(R.id.downloadList);
        // Reuses the TALKS_PLAYLIST adapter type with the boolean argument true; its rows expose
        // talkPlaylist, as the click handlers below show.
        downloadListAdapter = new MusicPageAdapter(getContext(), Config.AlbumType.TALKS_PLAYLIST,true);

        recyclerViewTalks.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerViewTalks.setAdapter(downloadListAdapter);

        downloadListAdapter.setItemClickListener(view -> {
            // The tag is read before the network check here, though it is only used when the
            // device is online.
            MusicPageAdapter.ViewHolder viewHolder = (MusicPageAdapter.ViewHolder) view.getTag();
            if (Utils.isNetworkConnected()) {
                Intent intent = new Intent(getActivity(), OshoPlayAlbumActivity.class);

                // Same PLAYER page as the talks list, but with album type DOWNLOAD_PLAYLIST and
                // the talk's thumbnail added under "image".
                Bundle bundle = getBundle(Config.AlbumDetailFragment.PLAYER, Config.AlbumType.DOWNLOAD_PLAYLIST, viewHolder.talkPlaylist.getId());
                bundle.putString("image", viewHolder.talkPlaylist.getThumbnail());
                intent.putExtras(bundle);

                getActivity().startActivity(intent);
            } else {
                Toast.makeText(getContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
            }
        });

        downloadListAdapter.setDeleteItemClickListener(view -> {
            MusicPageAdapter.ViewHolder viewHolder = (MusicPageAdapter.ViewHolder) view.getTag();

            PlaylistManager playlistManager = iOSHO.getInstance().getPlaylistManager();
            // Deletion is blocked only when this talk is the current item and the player is
            // PLAYING, so a paused current track or a different playing track can still be
            // deleted. The null check on the current item comes first, so the later calls never
            // run on a null item.
            if(playlistManager.getCurrentItem() != null && playlistManager.getCurrentPlaybackState().equals(PlaybackState.PLAYING) && playlistManager.getCurrentItem().getTalk().getTalk().getId().equals(viewHolder.talkPlaylist.getId())) {
                MessageUtil.getInstance(getActivity()).showToast(getString(R.string.sorry_currently_playing_track_cannot_be_deleted));
                return;
            }

            // Deletion happens only after the user confirms; answering no just closes the dialog.
            MessageUtil.getInstance(getActivity()).showConfirmDialog("Confirm Deletion",
                    "Are you sure you want to permanently remove this track from downloaded items?",
                    getString(R.string.yes),
                    getString(R.string.no),
                    ()->{
                        // Passes the whole ViewHolder, not just the id; delete failures come back
                        // through the onDeleteError observer.
                        oshoPlayViewModel.deleteDownloadedItem(viewHolder);
            });
        });
    }

    /**
     * Builds the extras shared by the list clicks: page type and album type as Serializable values
     * under "pageType" and "albumType", and the id under "albumId".
     */
    private Bundle getBundle(Config.AlbumDetailFragment detailFragment, Config.AlbumType albumType, String id) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("pageType", detailFragment);
        bundle.putSerializable("albumType", albumType);
        bundle.putString("albumId", id);

        return bundle;
    }


}
