/*
 * Shows one list of talks inside OshoPlayAlbumActivity: a user playlist, a new empty playlist, a
 * series, or a single talk, with header art, title, totals and rows the user can play, download,
 * or add to and remove from playlists. onCreateView picks one of two layouts by isNewPlaylist,
 * binds views, then registers observers on the shared OshoPlayAlbumViewModel, whose LiveData
 * responses fill the header and the adapter. User actions open pop-up windows that call view-model
 * requests; requests that take arguments first copy them into fields, so showTimeOutError can
 * replay the same request by name when the user retries. Playback and reloading are handed to the
 * host activity.
 */
package com.meldalio.iosho.oshoplay.pages;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.CustomDialog;
import com.meldalio.iosho.common.helpers.ShareService;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.common.settings.pages.PopUpDialog;
import com.meldalio.iosho.iMeditate.pages.BaseFragment;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.oshoplay.adapters.CategoryDetailPageAdapter;
import com.meldalio.iosho.oshoplay.adapters.LibraryPageAdapter;
import com.meldalio.iosho.oshoplay.models.Series;
import com.meldalio.iosho.oshoplay.models.UserPlaylist;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that expects to be hosted by OshoPlayAlbumActivity, since it casts getActivity() to
 * that type for the view model, playback and data reloads.
 */
public class OshoPlayPlaylistDetailPage extends BaseFragment {

    private static final String TAG = "OshoPlayPlaylistDetailPage";
    private ConstraintLayout imageViewAlbumArtGrid;
    private ImageView imageViewAlbumArt;
    private CategoryDetailPageAdapter categoryDetailPageAdapter;
    private LibraryPageAdapter libraryPageAdapter;
    private OshoPlayAlbumViewModel oshoPlayAlbumViewModel;

    /**
     * Both come from the fragment arguments; albumId is sent to the share service and albumType
     * goes to the list adapter and the talk-detail observer.
     */
    private String albumId;
    private Config.AlbumType albumType;
    private ImageView btnShare;
    private ImageView btnEditPlaylist;
    private ImageView btnEditPlaylistName;
    private TextView albumTitle;
    private RequestOptions options;
    /**
     * Latest list from the playlists observer; it stays null until the first emission, and the
     * add-to-playlist pop-up treats null like an empty list.
     */
    private List<UserPlaylist> userPlaylists;
    /**
     * Target of rename, delete and remove requests, set either by a name match in the playlists
     * observer or from the playlist-detail response.
     */
    private UserPlaylist userPlaylist;
    private View rootView;
    private boolean generatedPlaylist;
    private TextView count;
    private TextView duration;
    /**
     * Starts empty, then is overwritten by the arguments, by each detail response and by user
     * input; it drives the visible title and is the name sent by the create and rename requests.
     */
    private String playlistName = "";
    /**
     * Id of the talk being removed, kept so a retry after a timeout removes the same talk.
     */
    private String r_talk_id;
    private TextView toolbarAlbumTitle;
    /**
     * These three hold the talk id, playlist id and playlist name of the last add-to-existing
     * request, so a retry resends exactly that request.
     */
    private String t_id;
    private String t_name;
    private String t_trackId;
    /**
     * Track id for the last create-playlist request, kept for retry alongside playlistName.
     */
    private String new_trackId;
    /**
     * Thumbnail path from the last series or talk response, passed to downloadOffline so downloads
     * carry artwork; it stays empty if neither response has arrived.
     */
    private String albumThumbnail = "";
    /**
     * Chooses the new-playlist layout and wiring in onCreateView instead of the full collapsing
     * detail layout.
     */
    private boolean isNewPlaylist;

    /**
     * When the system recreates the fragment it uses this constructor, so isNewPlaylist falls back
     * to false and the view model is fetched from the host in onCreateView.
     */
    public OshoPlayPlaylistDetailPage() {
        // Required empty public constructor
    }

    /**
     * Lets the host pass in its own view model and pick the layout variant directly.
     */
    public OshoPlayPlaylistDetailPage(OshoPlayAlbumViewModel oshoPlayAlbumViewModel, boolean isNewPlaylist) {
        this.oshoPlayAlbumViewModel = oshoPlayAlbumViewModel;
        this.isNewPlaylist = isNewPlaylist;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shared Glide options: center-cropped art with the default image shown while loading and
        // on error.
        options = new RequestOptions()
                .centerCrop()
                .transform(new CenterCrop())
                .placeholder(R.drawable.osho_play_default_image)
                .error(R.drawable.osho_play_default_image);

        // A page rebuilt by the fragment manager gets the host's view model.
        if (oshoPlayAlbumViewModel == null) oshoPlayAlbumViewModel = ((OshoPlayAlbumActivity) getActivity()).getViewModel();
        // Without arguments playlistName stays empty and albumId and albumType stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            playlistName = bundle.getString("playlistName");
            albumId = bundle.getString("albumId");
            albumType = (Config.AlbumType) bundle.getSerializable("albumType");

        }

        // Both adapters are built before the layout is wired, because setAlbumList and the pop-ups
        // attach them and the playlists observer feeds libraryPageAdapter.
        categoryDetailPageAdapter = new CategoryDetailPageAdapter(getActivity(), albumType);
        libraryPageAdapter = new LibraryPageAdapter(getActivity(), true);

        // Starts the playlist fetch early; only its timeout flag is handled here, while the
        // resulting list arrives through the getPlaylists observer.
        getUserPlayList();

        // Both branches must assign btnShare and btnEditPlaylist before setClickListeners runs;
        // the new-playlist branch gets btnShare from setNewPlaylistDetails, the other from
        // setCollapsingLayout.
        if(isNewPlaylist) {
            rootView = inflater.inflate(R.layout.osho_play_new_playlist_detail_page, container, false);
            setView();
            setNewPlaylistDetails();
            // Pops this page when the back stack has any entry, otherwise closes the hosting
            // activity.
            rootView.findViewById(R.id.btnBack).setOnClickListener((v)->{
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack();
                } else {
                    getActivity().finish();
                }
            });
        } else {
            rootView = inflater.inflate(R.layout.osho_play_playlist_detail_page, container, false);
            setView();
            setPlaylistView();
            setCollapsingLayout();
            setAlbumList();
            btnEditPlaylistName.setOnClickListener((v)-> {
                showRenamePlaylistPopup();
            });
        }
        // Wired after either branch so the share and edit buttons are already looked up.
        setClickListeners();
        // Observers are registered last because their callbacks write straight into the views
        // bound above.
        setViewModelObservers();

        return rootView;
    }

    /**
     * The request is observed with the activity as owner, so the timeout observer outlives this
     * fragment's view; each call, including each retry, adds a new observer.
     */
    private void getUserPlayList() {
        oshoPlayAlbumViewModel.getUserPlayList().observe(getActivity(), isTimeOut -> {
            if (isTimeOut) {
                showTimeOutError("getUserPlayList");
            }
        });
    }
    /**
     * Shows the shared timeout dialog; retry re-runs the request whose name was passed in, and
     * cancel closes the activity.
     */
    private void showTimeOutError(String apiName) {
        PopUpDialog.createTimeoutError(getActivity(), rootView, new PopUpDialog.RetryListener() {
            @Override
            public void onRetry() {
                // Names must match the strings each request method passes in; an unknown name
                // makes retry do nothing.
                if (apiName.equals("assignTalkToExistingPlaylist")) {
                    assignTalkToExistingPlaylist();
                }
                else if (apiName.equals("getUserPlayList")) {
                    getUserPlayList();
                }
                else if (apiName.equals("assignTalkToNewPlaylist")) {
                    assignTalkToNewPlaylist();
                }
                else if (apiName.equals("removeTalkFromPlaylist")) {
                    removeTalkFromPlaylist();
                }
                else if (apiName.equals("renameUserPlaylist")) {
                    renameUserPlaylist();
                }
                else if (apiName.equals("deleteUserPlaylist")) {
                    deleteUserPlaylist();
                }
            }
            @Override
            public void onCancel() {
                getActivity().finish();
            }
        }, 0);
    }

    /**
     * These views share ids across both layouts, so this lookup runs for either variant.
     */
    private void setView() {
        imageViewAlbumArt = rootView.findViewById(R.id.imageViewAlbumArt);
        albumTitle = rootView.findViewById(R.id.albumTitle);
        btnEditPlaylist = rootView.findViewById(R.id.btnEditPlaylistDtlPage);
        btnEditPlaylistName = rootView.findViewById(R.id.btnEditPlaylistName);
    }

    /**
     * These views exist only in the full detail layout, so this runs only on the non-new path.
     */
    private void setPlaylistView() {
        imageViewAlbumArtGrid = rootView.findViewById(R.id.imageViewAlbumArtGrid);
        count = rootView.findViewById(R.id.count);
        duration = rootView.findViewById(R.id.duration);
    }

    /**
     * A newly created playlist has nothing to share yet, so its share button is hidden; the title
     * and current user name are filled straight from local values.
     */
    private void setNewPlaylistDetails() {
        View toolbarMain = rootView.findViewById(R.id.albumToolbar);
        btnShare = toolbarMain.findViewById(R.id.oshoPlayAlbumShare);
        toolbarAlbumTitle = toolbarMain.findViewById(R.id.toolbarAlbumTitle);
        btnShare.setVisibility(View.GONE);
        TextView currentUser = rootView.findViewById(R.id.currentUser);

        albumTitle.setText(playlistName);
        currentUser.setText(iOSHO.getInstance().getUserName());
    }
    /**
     * Toolbar back navigation pops only when more than one entry is on the back stack; with one or
     * none it finishes the activity.
     */
    private void setCollapsingLayout() {
        Toolbar toolbar = rootView.findViewById(R.id.toolbarOshoPlay);
        toolbar.setNavigationIcon(R.drawable.ic_step_back);
        toolbar.setNavigationOnClickListener((v) -> {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            if (fragmentManager.getBackStackEntryCount() > 1) {
                fragmentManager.popBackStack();
            } else {
                getActivity().finish();
            }
        });

        toolbarAlbumTitle = toolbar.findViewById(R.id.toolbarAlbumTitle);
        btnShare = toolbar.findViewById(R.id.oshoPlayAlbumShare);

        CollapsingToolbarLayout collapsingLayout = rootView.findViewById(R.id.collapsingToolBarPlaylistDtlPage);
        // The layout's own title is made invisible while expanded, and toolbarAlbumTitle is shown
        // instead once the bar fully collapses.
        collapsingLayout.setExpandedTitleColor(Color.TRANSPARENT);
        collapsingLayout.setCollapsedTitleTextColor(Color.WHITE);

        AppBarLayout appbar = rootView.findViewById(R.id.appBarPlaylistDtlPage);
        appbar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, offset) -> {
            // Fully collapsed means the absolute offset equals the scroll range, e.g. range 300
            // with offset -300 gives 0 and shows the title, while offset -120 hides it; the
            // visibility checks keep the text from being reset on every scroll step.
            if (Math.abs(offset) - appBarLayout.getTotalScrollRange() == 0) {
                if (toolbarAlbumTitle.getVisibility() != View.VISIBLE) {
                    toolbarAlbumTitle.setVisibility(View.VISIBLE);
                    toolbarAlbumTitle.setText(playlistName);
                }
            } else if (toolbarAlbumTitle.getVisibility() != View.GONE) {
                toolbarAlbumTitle.setVisibility(View.GONE);
            }
        });
    }

    private void setClickListeners() {
        // Logs a share analytics event, then shares this album by its id through the common share
        // service.
        btnShare.setOnClickListener((v) -> {
            iOSHO.getInstance().getFirebaseAnalyticsObject().share("osho-play");
            ShareService.getInstance().shareContent(getActivity(), Config.App.OSHO_PLAY, albumId, null, null);
        });
        // The header edit button opens the same rename pop-up as the pencil next to the name.
        btnEditPlaylist.setOnClickListener((v) -> {
            showRenamePlaylistPopup();
        });
    }

    private void setViewModelObservers() {
        // Each emission refreshes the pop-up adapter, re-selects the current playlist by name,
        // then asks the host to reload its data.
        oshoPlayAlbumViewModel.getPlaylists().observe(getViewLifecycleOwner(), userPlaylistList -> {
            userPlaylists = userPlaylistList;
            libraryPageAdapter.setPlaylist(userPlaylistList);

            if(userPlaylistList != null) {
                // Matching is by exact name and the loop does not stop, so with duplicate names
                // the last match becomes userPlaylist.
                for (UserPlaylist u : userPlaylistList) {
                    if (u.getName().equals(playlistName)) {
                        userPlaylist = u;
                        albumTitle.setText(playlistName);
                    }
                }
            }
            // The observer can fire after the fragment is detached; this check skips the host
            // reload in that case.
            if (getActivity() == null) {
                return;
            }
            ((OshoPlayAlbumActivity) getActivity()).loadData();
        });

        // Playlist-detail response: a non-null detail fills the list, name and art, while a null
        // detail clears the list and shows the default image.
        oshoPlayAlbumViewModel.getUserPlaylistAlbumDetail().observe(getViewLifecycleOwner(), response -> {

            if(response.getUserPlaylistDetail() != null) {
                playlistName = response.getUserPlaylistDetail().getName();
                // With talks the edit button is shown; an empty playlist hides the title and shows
                // the edit-name control and the no-tracks message instead.
                if(response.getUserPlaylistDetail().getTalks().size() > 0) {
                    btnEditPlaylist.setVisibility(View.VISIBLE);
                } else {
                    albumTitle.setVisibility(View.GONE);
                    rootView.findViewById(R.id.editName).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.noTracksText).setVisibility(View.VISIBLE);
                }
                categoryDetailPageAdapter.setSeriesAlbumList(response.getUserPlaylistDetail().getTalks());
                userPlaylist = response.getUserPlaylistDetail();
                options.transform(new CenterCrop());
                // Header art comes from the first entry of the playlist thumbnail list.
                Glide.with(getActivity()).load(Utils.getImageUrl(response.getPlaylistThumbs().get(0))).apply(options).into((ImageView) rootView.findViewById(R.id.imageViewAlbumArt));
                albumTitle.setText(playlistName);
            } else {
                categoryDetailPageAdapter.setSeriesAlbumList(new ArrayList<>());
                Glide.with(getActivity()).load(R.drawable.osho_play_default_image).apply(options).into((ImageView) rootView.findViewById(R.id.imageViewAlbumArt));
            }
        });

        // Series response: shows the single album image instead of the grid and fills title, total
        // duration and track count from the series totals.
        oshoPlayAlbumViewModel.getSeriesAlbumDetail().observe(getViewLifecycleOwner(), response -> {
            categoryDetailPageAdapter.setSeriesAlbumList(response.getTalks());
            imageViewAlbumArtGrid.setVisibility(View.GONE);
            imageViewAlbumArt.setVisibility(View.VISIBLE);
            albumThumbnail = response.getFilePath();
            Glide.with(getActivity()).load(Utils.getImageUrl(albumThumbnail)).apply(this.options).into(imageViewAlbumArt);
            playlistName = response.getTitle();
            albumTitle.setText(playlistName);
            rootView.findViewById(R.id.layoutAlbumDetails).setVisibility(View.VISIBLE);
            // The total is in seconds and is turned into a readable unit by Utils.
            duration.setText(Utils.convertSecondsToSuitableUnit(response.getTotal().getDuration()));
            count.setText(response.getTotal().getCount().toString());
        });

        // Single-talk response: shows the talk as a one-item album with its own art, title and
        // duration.
        oshoPlayAlbumViewModel.getTalkDetails().observe(getViewLifecycleOwner(), response -> {
            imageViewAlbumArtGrid.setVisibility(View.GONE);
            imageViewAlbumArt.setVisibility(View.VISIBLE);
            String albumThumbPath = "";
            // The art falls back in order: the talk thumbnail if non-empty, else the series file
            // path if non-empty, else an empty path; e.g. a talk with an empty thumbnail inside a
            // series with a file path uses the series image.
            if(response.getTalkDtl().getThumbnail() != null && !"".equalsIgnoreCase(response.getTalkDtl().getThumbnail()))
                albumThumbPath = response.getTalkDtl().getThumbnail();
            else if(response.getTalkDtl().getSeriesId() != null && response.getTalkDtl().getSeriesId().getFilePath() != null && !"".equalsIgnoreCase(response.getTalkDtl().getSeriesId().getFilePath()))
                albumThumbPath = response.getTalkDtl().getSeriesId().getFilePath();

            albumThumbnail = albumThumbPath;
            Glide.with(getActivity()).load(Utils.getImageUrl(albumThumbPath)).apply(this.options).into((ImageView) rootView.findViewById(R.id.imageViewAlbumArt));
            playlistName = response.getTalkDtl().getTitle();
            albumTitle.setText(playlistName);
            rootView.findViewById(R.id.layoutAlbumDetails).setVisibility(View.VISIBLE);
            duration.setText(Utils.convertSecondsToSuitableUnit(response.getTalkDtl().getDuration()));
            // A single talk always shows a count of one.
            count.setText("1");
            // For the downloads playlist the header label changes to the downloads string.
            if(albumType.equals(Config.AlbumType.DOWNLOAD_PLAYLIST)) {
                ((TextView) rootView.findViewById(R.id.playlistText)).setText(R.string.downloads);
            }
        });

        // Only the download state changes here, so the whole list is redrawn to update each row's
        // download icon.
        oshoPlayAlbumViewModel.isDownloaded().observe(getViewLifecycleOwner(), isDownloaded -> {
            categoryDetailPageAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Binds the talk list and its row actions; each row's ViewHolder is read back from the clicked
     * view's tag.
     */
    private void setAlbumList() {
        RecyclerView recyclerView = rootView.findViewById(R.id.albumList);
        // The layout manager refuses vertical scrolling, so the list does not scroll on its own
        // inside the page.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        recyclerView.setAdapter(categoryDetailPageAdapter);


        // If something is playing, its progress is saved to Firebase before the host loads the
        // tapped position into the playlist manager and starts playback, so the old track's
        // position is recorded before it is replaced.
        categoryDetailPageAdapter.setItemPlayClickListener((view) -> {
            CategoryDetailPageAdapter.ViewHolder viewHolder = (CategoryDetailPageAdapter.ViewHolder) view.getTag();
            Series playlistItem = Series.convertToSeries(viewHolder.seriesListItem);
            playlistItem.setTitle(viewHolder.seriesListItem.getTalk().getTitle());
            // setting track progress
            if (iOSHO.getInstance().getPlaylistManager().getCurrentPlaybackState() == PlaybackState.PLAYING) {
                ((OshoPlayAlbumActivity) getActivity()).setTrackProgressInFireBase();
            }

            ((OshoPlayAlbumActivity) getActivity()).setPlaymanager(viewHolder.position);
            ((OshoPlayAlbumActivity) getActivity()).startPlayback(true);
        });

        // An activated add button leads to a confirm-and-remove dialog; otherwise the
        // add-to-playlist pop-up opens for that talk.
        categoryDetailPageAdapter.setAddToPlaylistItemClickListener((view) -> {
            CategoryDetailPageAdapter.ViewHolder viewHolder = (CategoryDetailPageAdapter.ViewHolder) view.getTag();
            if(viewHolder.categoryAdd.isActivated()) {
                CustomDialog.showDialog(getContext(), "Alert", getResources().getString(R.string.confirm_delete), Boolean.valueOf(true), "", android.R.drawable.ic_dialog_alert, (dialog, which) -> {
                    CustomDialog.dismissDialog();
                    Log.v(TAG, "removing talk from Playlist");
                    // The dialog is dismissed in every case, and any button other than the
                    // negative one goes ahead with removal.
                    if (which != DialogInterface.BUTTON_NEGATIVE) {
                        r_talk_id = viewHolder.seriesListItem.getTalk().getId();
                        removeTalkFromPlaylist();
                    }
                });
            } else {
                showAddToPlaylistPopup(viewHolder.seriesListItem.getTalk().getId());
            }
        });

        // The row's progress bar is shown on every tap, but a download starts only when the
        // download button is not yet activated.
        categoryDetailPageAdapter.setDownloadItemClickListener((view) -> {
            CategoryDetailPageAdapter.ViewHolder viewHolder = (CategoryDetailPageAdapter.ViewHolder) view.getTag();
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            if (!viewHolder.categoryDownload.isActivated()) {
                // A new observer is added per tap; on timeout it hides the spinner and marks the
                // button activated.
                oshoPlayAlbumViewModel.downloadOffline(albumType, viewHolder, albumThumbnail).observe(getViewLifecycleOwner(), timeOutError -> {
                    if (timeOutError) {
                        viewHolder.progressBar.setVisibility(View.GONE);
                        viewHolder.categoryDownload.setActivated(true);
                    }
                });
            }
        });
    }

    /**
     * Uses the talk id stored in r_talk_id and the id of the current userPlaylist.
     */
    private void removeTalkFromPlaylist() {
        oshoPlayAlbumViewModel.removeTalkFromPlaylist(r_talk_id, userPlaylist.getId()).observe(getActivity(), isTimeOut -> {
            if (isTimeOut) {
                showTimeOutError("removeTalkFromPlaylist");
            }
        });
    }

    /**
     * Full-screen pop-up listing the user's playlists through the shared libraryPageAdapter;
     * picking one adds the track to it.
     */
    private void showAddToPlaylistPopup(String trackId) {
        LayoutInflater inflater =
                (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View popupView = inflater.inflate(R.layout.osho_play_add_to_playlist_popup, null);
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        TextView noPlaylistText = popupView.findViewById(R.id.noPlaylistText);

        // The no-playlists message shows when the list has not arrived yet or is empty.
        if(userPlaylists == null || userPlaylists.size() == 0) {
            noPlaylistText.setVisibility(View.VISIBLE);
        }

        RecyclerView recyclerView = popupView.findViewById(R.id.playlists);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(libraryPageAdapter);

        // Setting the listener again replaces the one from any earlier pop-up, so it always refers
        // to this pop-up's track and window.
        libraryPageAdapter.setItemClickListener((view) -> {
            LibraryPageAdapter.ViewHolder viewHolder = (LibraryPageAdapter.ViewHolder) view.getTag();
            t_trackId = trackId;
            t_id = viewHolder.playlist.getId();
            t_name = viewHolder.playlist.getName();
            assignTalkToExistingPlaylist();
            popupWindow.dismiss();
        });

        popupWindow.setElevation(5.0f);

        ImageView btnClose = popupView.findViewById(R.id.btnClose);
        btnClose.setOnClickListener((v) -> {
            popupWindow.dismiss();
        });

        // With no track id the create-new-playlist option is hidden.
        if (trackId == null) {
            View newPlaylist = popupView.findViewById(R.id.newPlaylist);
            newPlaylist.setVisibility(View.GONE);
        }

        // The listener is attached even when the option is hidden; it closes this pop-up before
        // opening the create form.
        View newPlaylist = popupView.findViewById(R.id.newPlaylist);
        newPlaylist.setOnClickListener((v)-> {
            popupWindow.dismiss();
            showCreatePlaylistPopup(trackId);
        });

        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * Sends the track, playlist id and name saved in the t_ fields, which lets a retry repeat the
     * same request.
     */
    private void assignTalkToExistingPlaylist() {
        oshoPlayAlbumViewModel.assignTalkToExistingPlaylist(t_trackId, t_id, t_name).observe(getActivity(), isTimeOut -> {
            if (isTimeOut) {
                showTimeOutError("assignTalkToExistingPlaylist");
            }
        });
    }

    /**
     * Full-screen form asking for a name; creating a playlist also adds the given track to it.
     */
    private void showCreatePlaylistPopup(String trackId) {
        LayoutInflater inflater =
                (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View popupView = inflater.inflate(R.layout.osho_play_create_playlist_popup, null);
        PopupWindow playlist = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        playlist.setElevation(5.0f);
        EditText editText = (EditText) popupView.findViewById(R.id.playlistName);
        View btnBack = popupView.findViewById(R.id.btnBackCreatePlaylist);
        btnBack.setOnClickListener((v) -> playlist.dismiss());

        TextView btnCreate = popupView.findViewById(R.id.btnCreate);
        btnCreate.setOnClickListener((v) -> {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            // The name is checked after trimming, so an input of only spaces is rejected with an
            // alert and the form stays open.
            if(editText.getText().toString().trim().length() == 0) {
                CustomDialog.showDialog(getContext(), getResources().getString(R.string.dialog_title_alert), getResources().getString(R.string.enter_valid_title), Boolean.valueOf(false), "", android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            } else {
                // The untrimmed text is stored, e.g. "  Morning " is sent with its spaces; it is
                // written to playlistName before the request so a retry resends it.
                playlistName = editText.getText().toString();
                new_trackId = trackId;
                assignTalkToNewPlaylist();
                playlist.dismiss();
            }
        });
        TextView btnCancel = popupView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener((v) -> {
            playlist.dismiss();
        });

        // Focusable so the pop-up's text field can receive keyboard input.
        playlist.setFocusable(true);
        playlist.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    private void assignTalkToNewPlaylist() {
        oshoPlayAlbumViewModel.assignTalkToNewPlaylist(new_trackId, playlistName).observe(getActivity(), isTimeOut -> {
            if (isTimeOut) {
                showTimeOutError("assignTalkToNewPlaylist");
            }
        });
    }

    /**
     * Reuses the create-playlist layout, retitled for renaming, with the current name filled in
     * and a delete option made visible.
     */
    private void showRenamePlaylistPopup() {
        LayoutInflater inflater =
                (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View popupView = inflater.inflate(R.layout.osho_play_create_playlist_popup, null);
        PopupWindow renamePlaylist = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        renamePlaylist.setElevation(5.0f);

        TextView deletePlaylistText = popupView.findViewById(R.id.deletePlaylistText);
        deletePlaylistText.setVisibility(View.VISIBLE);

        View btnBack = popupView.findViewById(R.id.btnBackCreatePlaylist);
        btnBack.setOnClickListener((v) -> renamePlaylist.dismiss());
        TextView createPlaylistText = popupView.findViewById(R.id.createPlaylistText);
        createPlaylistText.setText(getString(R.string.rename_playlist));

        EditText editText = (EditText) popupView.findViewById(R.id.playlistName);
        editText.setText(playlistName);

        TextView btnCreate = (TextView) popupView.findViewById(R.id.btnCreate);
        btnCreate.setOnClickListener((v) -> {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            if(editText.getText().toString().trim().length() == 0) {
                CustomDialog.showDialog(getContext(), getResources().getString(R.string.dialog_title_alert), getResources().getString(R.string.enter_valid_title), Boolean.valueOf(false), "", android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            } else {
                // Renaming needs a known userPlaylist; without one an alert is shown and the
                // pop-up stays open.
                if (userPlaylist != null) {
                    playlistName = editText.getText().toString();
                    renameUserPlaylist();
                    renamePlaylist.dismiss();
                } else {
                    CustomDialog.showDialog(getContext(), getResources().getString(R.string.no_data_available), getResources().getString(R.string.enter_valid_title), Boolean.valueOf(false), "", android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                }
            }
        });
        // Deletion is requested and the activity is closed at once, without waiting for the result
        // of the request.
        deletePlaylistText.setOnClickListener((v) -> {
            if (userPlaylist != null) {
                deleteUserPlaylist();
                getActivity().finish();
            }
        });
        TextView btnCancel = popupView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener((v) -> {
            renamePlaylist.dismiss();
        });

        renamePlaylist.setFocusable(true);
        renamePlaylist.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * Deletes the playlist held in userPlaylist; a timeout offers a retry by name.
     */
    private void deleteUserPlaylist() {
        oshoPlayAlbumViewModel.deleteUserPlaylist(userPlaylist.getId()).observe(getActivity(), isTimeOut -> {
            if (isTimeOut) {
                showTimeOutError("deleteUserPlaylist");
            }
        });
    }

    /**
     * Sends the id of userPlaylist with playlistName, which the rename form has already updated.
     */
    private void renameUserPlaylist() {
        oshoPlayAlbumViewModel.renameUserPlaylist(userPlaylist.getId(), playlistName).observe(getActivity(), isTimeOut -> {
            if (isTimeOut) {
                showTimeOutError("renameUserPlaylist");
            }
        });
    }

    /**
     * Both lifecycle overrides only forward to BaseFragment and add no behaviour of their own.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
