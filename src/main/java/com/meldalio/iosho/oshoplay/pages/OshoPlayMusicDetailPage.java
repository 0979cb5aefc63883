/*
 * Shows one album's detail page, where the album is a top-pick public playlist, a series or a
 * single talk, using data from the view model shared with the host OshoPlayAlbumActivity. onCreate
 * fetches that view model, and onCreateView reads the arguments, binds the views and builds the
 * track list and the "you might like" adapters before it registers the LiveData observers that
 * fill them. Each detail observer loads the album art, a blurred background and the title, while
 * other observers supply user playlists and two random suggestions. A popup adds a talk or the
 * whole album to an existing or new user playlist, and a timeout dialog can retry the request
 * using arguments cached in fields. While resumed, the fragment listens to the global playlist
 * manager to highlight the playing track.
 */
package com.meldalio.iosho.oshoplay.pages;

import static com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade;
import static com.bumptech.glide.request.RequestOptions.bitmapTransform;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.devbrackets.android.playlistcore.api.PlaylistItem;
import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.devbrackets.android.playlistcore.listener.PlaylistListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.ShareService;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.common.settings.pages.PopUpDialog;
import com.meldalio.iosho.iMeditate.pages.BaseFragment;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.oshoplay.adapters.CategoryDetailPageAdapter;
import com.meldalio.iosho.oshoplay.adapters.LibraryPageAdapter;
import com.meldalio.iosho.oshoplay.adapters.RandomListAdapter;
import com.meldalio.iosho.oshoplay.helpers.SimpleBlurTransformation;
import com.meldalio.iosho.oshoplay.helpers.player.PlaylistManager;
import com.meldalio.iosho.oshoplay.models.PublicPlaylist;
import com.meldalio.iosho.oshoplay.models.PublicPlaylistResponse;
import com.meldalio.iosho.oshoplay.models.Series;
import com.meldalio.iosho.oshoplay.models.UserPlaylist;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Implements PlaylistListener so the app-wide playlist manager can report track changes while the
 * fragment is resumed.
 */
public class OshoPlayMusicDetailPage extends BaseFragment implements PlaylistListener<PlaylistItem> {
    private static final String TAG = "OshoPlayMusicDetailPage";
    private View rootView;
    private ImageView musicDtlBackground,imageViewAlbumArt;
    private TextView toolbarAlbumTitle,albumName, count, duration, playerDescription, readMore;

    private RequestOptions options;
    private LibraryPageAdapter libraryPageAdapter;
    private List<UserPlaylist> userPlaylists;
    private OshoPlayAlbumViewModel mOshoPlayAlbumViewModel;
    /**
     * Latest series detail from the view model, kept after the observer fires.
     */
    private Series seriesList;
    private PublicPlaylistResponse publicPlaylistResponse;
    private Config.AlbumType albumType;
    private RandomListAdapter youMightLikeListAdapter;
    private  CategoryDetailPageAdapter categoryDetailPageAdapter;
    /**
     * albumId comes from the arguments: it keeps the current album out of suggestions and is the
     * album sent with whole-album playlist requests. Each detail observer replaces albumThumbnail,
     * which downloads also use, and albumTitle is shown in the toolbar once the app bar collapses.
     */
    private String albumId, albumThumbnail,albumTitle;
    /**
     * Re-bound each time the popup is built, so it always points at the name field of the newest
     * popup.
     */
    private EditText editText;
    private boolean generatedPlaylist;
    // The permission result is not acted upon
    private ActivityResultLauncher<String> requestPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
    });

    /* variables for add to playlist */

    private String p_id, p_name, s_id, s_name, t_id, t_name;
    /**
     * With the fields above, these cache the arguments of the last playlist request so the
     * no-argument assign methods, and their retries from the timeout dialog, can resend it
     * unchanged.
     */
    private String p_playlistname, new_playlistName, tn_playlistName;
    private String t_trackId, tn_trackId;
    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public OshoPlayMusicDetailPage() {}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be OshoPlayAlbumActivity; any other host throws
        // ClassCastException here.
        mOshoPlayAlbumViewModel = ((OshoPlayAlbumActivity) getActivity()).getViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(TAG, "inside onCreateView");
        // Center-crops, then rounds corners by 10 px; the same default image serves while loading
        // and on error.
        options = new RequestOptions().centerCrop()
                .transform(new CenterCrop(), new RoundedCorners(10))
                .placeholder(R.drawable.osho_play_default_image).error(R.drawable.osho_play_default_image);
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.osho_play_music_detail_page, container, false);

        // Without arguments, albumType, albumId and albumThumbnail stay null until an observer
        // sets the thumbnail.
        Bundle bundle = getArguments();
        if (bundle != null) {
            albumType = (Config.AlbumType) bundle.getSerializable("albumType");
            albumId = bundle.getString("albumId");
            albumThumbnail = bundle.getString("image");
        }
        // The order matters: views and both adapters must exist before setViewModelObservers,
        // because its callbacks write to those views and call categoryDetailPageAdapter and
        // youMightLikeListAdapter.
        setView();
        setCollapsingLayout();
        setClickListeners();
        setAlbumList();
        setYouMightLikeList();
        setViewModelObservers();
        return rootView;
    }

    private void setView() {
        musicDtlBackground = rootView.findViewById(R.id.musicDtlBackground);
        imageViewAlbumArt = rootView.findViewById(R.id.imageViewAlbumArt);
        albumName = rootView.findViewById(R.id.albumTitle);
        count = rootView.findViewById(R.id.count);
        duration= rootView.findViewById(R.id.duration);
        playerDescription = rootView.findViewById(R.id.playerDescription);
        readMore = rootView.findViewById(R.id.readMore);
    }

    private void setCollapsingLayout() {
        Toolbar toolbar = rootView.findViewById(R.id.toolbarOshoPlay);
        toolbar.setNavigationIcon(R.drawable.ic_step_back);
        // With more than one back-stack entry, back pops to the previous page. With one or none,
        // popping would leave the activity empty, so the activity is finished instead.
        toolbar.setNavigationOnClickListener(view -> {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            if (fragmentManager.getBackStackEntryCount() > 1) {
                fragmentManager.popBackStack();

            } else {
                getActivity().finish();
            }
        });
        toolbarAlbumTitle =  toolbar.findViewById(R.id.toolbarAlbumTitle);
        CollapsingToolbarLayout collapsingToolBar = rootView.findViewById(R.id.collapsingToolBarMusicDtlPage);
        // The built-in expanded title is hidden; the custom toolbarAlbumTitle view shows the name
        // only once the bar has fully collapsed.
        collapsingToolBar.setExpandedTitleColor(Color.TRANSPARENT);
        collapsingToolBar.setCollapsedTitleTextColor(Color.WHITE);

        AppBarLayout appBarLayout = rootView.findViewById(R.id.appBarMusicDtlPage);
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout1, verticalOffset) -> {
            // verticalOffset is zero or negative, so the bar counts as collapsed only when its
            // magnitude equals the full scroll range, e.g. an offset of -400 with a range of 400.
            // The visibility checks keep the text from being reset on every offset callback.
            if (Math.abs(verticalOffset) - appBarLayout1.getTotalScrollRange() == 0) {
                //  Collapsed
                if(toolbarAlbumTitle.getVisibility()!=View.VISIBLE){
                    toolbarAlbumTitle.setVisibility(View.VISIBLE);
                    // albumTitle is still null if no detail response has arrived yet.
                    toolbarAlbumTitle.setText(albumTitle);
                }
            } else if (toolbarAlbumTitle.getVisibility() != View.GONE) {
                toolbarAlbumTitle.setVisibility(View.GONE);
            }
        });
        //Sharing
        ImageView oshoPlayAlbumShare = toolbar.findViewById(R.id.oshoPlayAlbumShare);
        oshoPlayAlbumShare.setOnClickListener(view -> {
            // Logs a share event to analytics, then shares the album by its id.
            iOSHO.getInstance().getFirebaseAnalyticsObject().share("osho-play");
            ShareService.getInstance().shareContent(getActivity(), Config.App.OSHO_PLAY, albumId,null,null);
        });
    }

    private void setClickListeners() {
        View readMoreBtn = rootView.findViewById(R.id.readMore);
        readMoreBtn.setOnClickListener(view -> {
            // The toggle state is read from the button label. "more" expands the description to
            // unlimited lines and flips the label; otherwise it collapses back to three lines.
            if(readMore.getText().equals(getResources().getString(R.string.more))){
                readMore.setText(R.string.less);
                playerDescription.setMaxLines(Integer.MAX_VALUE);
            }else {
                readMore.setText(R.string.more);
                playerDescription.setMaxLines(3);
            }
        });
    }

    private void setViewModelObservers() {
        // If onCreate did not get a view model, it is fetched again here. If the fragment is
        // already detached, the method returns without registering any observer.
        if (mOshoPlayAlbumViewModel == null) {
            if (getActivity() == null)
                return;
            mOshoPlayAlbumViewModel = ((OshoPlayAlbumActivity) getActivity()).getViewModel();
        }
        // Top-pick detail: this feeds the talk list, loads the art and blurred background from the
        // playlist's file path, and sets the title. The description is hidden because this type
        // does not fill it.
        mOshoPlayAlbumViewModel.getTopPickAlbumDetail().observe(getViewLifecycleOwner(), publicPlaylistResponse -> {
            this.publicPlaylistResponse = publicPlaylistResponse;
            categoryDetailPageAdapter.setTopPickAlbumList(publicPlaylistResponse.getPublicPlaylistDetail().getTalks());

            albumThumbnail = publicPlaylistResponse.getPublicPlaylistDetail().getFilePath();
            String url = Utils.getImageUrl(albumThumbnail);
            Glide.with(getActivity()).load(url)
                    .apply(options).into(imageViewAlbumArt);

            // The blurred background is decoded at only 25x25 px before the blur is applied, with
            // a 10% thumbnail pass first. It fades in over 300 ms and is cached on disk in all
            // forms.
            Glide
                    .with(getActivity())
                    .load(url)
                    .thumbnail(0.1f)
                    .override(25, 25)
                    .apply(bitmapTransform(new SimpleBlurTransformation(25, 4))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(false)
                            .priority(Priority.HIGH))
                    .transition(withCrossFade(300))
                    .into(musicDtlBackground);


            albumTitle = publicPlaylistResponse.getPublicPlaylistDetail().getName();
            albumName.setText(albumTitle);

            playerDescription.setVisibility(View.GONE);
        });

        // Series detail: besides the art and title, this reveals the details block with the talk
        // count, total duration, HTML description and read-more toggle.
        mOshoPlayAlbumViewModel.getSeriesAlbumDetail().observe(getViewLifecycleOwner(), seriesList -> {
            this.seriesList = seriesList;
            categoryDetailPageAdapter.setSeriesAlbumList(seriesList.getTalks());
            // Setting Album Art Image
            albumThumbnail = seriesList.getFilePath();
            String url = Utils.getImageUrl(albumThumbnail);
            Glide
                    .with(getActivity())
                    .load(url)
                    .apply(options)
                    .into(imageViewAlbumArt);

            Glide
                    .with(getActivity())
                    .load(url)
                    .thumbnail(0.1f)
                    .override(25, 25)
                    .apply(bitmapTransform(new SimpleBlurTransformation(25, 4))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(false)
                            .priority(Priority.HIGH))
                    .transition(withCrossFade(300))
                    .into(musicDtlBackground);
            // Setting Album Title
            albumTitle = seriesList.getTitle();
            albumName.setText(albumTitle);
            rootView.findViewById(R.id.layoutAlbumDetails).setVisibility(View.VISIBLE);
            // getCount() returns an object, so toString() turns it into text; a null count would
            // throw here.
            count.setText(seriesList.getTotal().getCount().toString());
            duration.setText(Utils.convertSecondsToSuitableUnit(seriesList.getTotal().getDuration()));
            playerDescription.setText(Html.fromHtml(seriesList.getDescription()));
            readMore.setVisibility(View.VISIBLE);
        });

        // Single-talk detail: the count is fixed at "1" and the duration comes from the talk. The
        // description and read-more toggle are left as they are.
        mOshoPlayAlbumViewModel.getTalkDetails().observe(getViewLifecycleOwner(), talkDetailResponse -> {
            albumThumbnail = talkDetailResponse.getTalkDtl().getThumbnail();
            String url = Utils.getImageUrl(albumThumbnail);
            Glide
                    .with(getActivity())
                    .load(url)
                    .apply(options)
                    .into(imageViewAlbumArt);

            Glide
                    .with(getActivity())
                    .load(url)
                    .thumbnail(0.1f)
                    .override(25, 25)
                    .apply(bitmapTransform(new SimpleBlurTransformation(25, 4))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(false)
                            .priority(Priority.HIGH))
                    .transition(withCrossFade(300))
                    .into(musicDtlBackground);

            albumTitle = talkDetailResponse.getTalkDtl().getTitle();
            albumName.setText(talkDetailResponse.getTalkDtl().getTitle());
            rootView.findViewById(R.id.layoutAlbumDetails).setVisibility(View.VISIBLE);
            count.setText("1");
            duration.setText(Utils.convertSecondsToSuitableUnit(talkDetailResponse.getTalkDtl().getDuration()));
        });



        // Created before any playlists arrive so the popup always has an adapter to attach, even
        // when the list is still empty; later updates go through setPlaylist.
        libraryPageAdapter = new LibraryPageAdapter(getActivity(), true);
        mOshoPlayAlbumViewModel.getPlaylists().observe(getViewLifecycleOwner(), userPlaylists -> {
            this.userPlaylists = userPlaylists;
            libraryPageAdapter.setPlaylist(userPlaylists);
            // The list is stored and pushed to the adapter before this check, so a detached
            // fragment still keeps the latest playlists. Only the activity's loadData call is
            // skipped.
            if(getActivity()==null)
                return;
            ((OshoPlayAlbumActivity) getActivity()).loadData();
        });
        // Picks up to two random public playlists other than the current album. Example: with [A
        // (current), B, C], available is 2, so the loop ends only after B and C are both drawn, in
        // random order.
        mOshoPlayAlbumViewModel.getAllPublicPlaylist().observe(getViewLifecycleOwner(), publicPlaylists -> {
            if (publicPlaylists.size() > 0) {
                Random random = new Random();
                List<PublicPlaylist> upList = new ArrayList();
                List<Integer> indexList = new ArrayList<>();
                // Number of items that may be picked (excluding the current album)
                int available = 0;
                for (PublicPlaylist item : publicPlaylists)
                    if (!item.getId().equals(albumId)) available++;
                // A draw of the current album or of an index already taken is rejected and undone
                // by --i, so the loop counts only accepted picks. It stops after min(2, available)
                // distinct ones. When available is 0, no pick is made and an empty list is still
                // shown.
                for (int i = 0; i < Math.min(2, available); i++) {
                    int temp = random.nextInt(publicPlaylists.size());
                    if (temp < 0 || temp >= publicPlaylists.size())
                        temp = 1;
                    PublicPlaylist tempItem = publicPlaylists.get(temp);
                    if (!tempItem.getId().equals(albumId) && !indexList.contains(temp)) {
                        upList.add(publicPlaylists.get(temp));
                        indexList.add(temp);
                    } else {
                        --i;
                    }
                }
                youMightLikeListAdapter.setTopPicksList(upList);
                rootView.findViewById(R.id.youMightLikeLayout).setVisibility(View.VISIBLE);
            }
        });
        // Same random pick as for public playlists, applied to the series list and excluding the
        // series whose id equals albumId.
        mOshoPlayAlbumViewModel.getSeriesList().observe(getViewLifecycleOwner(), seriesItems -> {
            if (seriesItems.size() > 0) {
                Random random = new Random();
                List<Series> upList = new ArrayList();
                List<Integer> indexList = new ArrayList<>();
                // Number of items that may be picked (excluding the current album)
                int available = 0;
                for (Series item : seriesItems)
                    if (!item.getId().equals(albumId)) available++;
                for (int i = 0; i < Math.min(2, available); i++) {
                    int temp = random.nextInt(seriesItems.size());
                    if (temp < 0 || temp >= seriesItems.size())
                        temp = 1;
                    Series tempItem = seriesItems.get(temp);
                    if (!tempItem.getId().equals(albumId) && !indexList.contains(temp)) {
                        upList.add(seriesItems.get(temp));
                        indexList.add(temp);
                    } else {
                        --i;
                    }
                }
                youMightLikeListAdapter.setSeriesList(upList);
                rootView.findViewById(R.id.youMightLikeLayout).setVisibility(View.VISIBLE);
            }
        });
    }

    private void setAlbumList() {
        RecyclerView albumList = rootView.findViewById(R.id.albumList);
        // Vertical scrolling is turned off so the track list does not take vertical drags itself.
        albumList.setLayoutManager(new LinearLayoutManager(getActivity()) {

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        categoryDetailPageAdapter = new CategoryDetailPageAdapter(getActivity(), albumType);
        albumList.setAdapter(categoryDetailPageAdapter);
        // Requests notification permission first. If something is already playing, its progress is
        // saved before setPlaymanager switches to the tapped row's position, and then playback
        // starts.
        categoryDetailPageAdapter.setItemPlayClickListener(view -> {
            checkPermissionForNotification();
            CategoryDetailPageAdapter.ViewHolder vh = (CategoryDetailPageAdapter.ViewHolder) view.getTag();
            if(iOSHO.getInstance().getPlaylistManager().getCurrentPlaybackState() == PlaybackState.PLAYING)
                ((OshoPlayAlbumActivity) getActivity()).setTrackProgressInFireBase();
            ((OshoPlayAlbumActivity) getActivity()).setPlaymanager(vh.position);
            ((OshoPlayAlbumActivity) getActivity()).startPlayback(true);
        });
        // Sends the tapped row's talk id to the popup. Album types other than TOP_PICKS and SERIES
        // do nothing here.
        categoryDetailPageAdapter.setAddToPlaylistItemClickListener(view -> {
            CategoryDetailPageAdapter.ViewHolder vh = (CategoryDetailPageAdapter.ViewHolder) view.getTag();
            switch (albumType) {
                case TOP_PICKS:
                    showAddToPlaylistPopup(vh.topPickItem.getTalk().getId());
                    break;
                case SERIES:
                    showAddToPlaylistPopup(vh.seriesListItem.getTalk().getId());
                    break;
             }
        });
        // The progress bar appears on every tap, but a download starts only if the icon is not yet
        // activated. The observer activates the icon and hides the bar only when the result is
        // true.
        categoryDetailPageAdapter.setDownloadItemClickListener(view -> {
            CategoryDetailPageAdapter.ViewHolder vh = (CategoryDetailPageAdapter.ViewHolder) view.getTag();
            vh.progressBar.setVisibility(View.VISIBLE);
            if (!vh.categoryDownload.isActivated()) {
                mOshoPlayAlbumViewModel.downloadOffline(albumType, vh,albumThumbnail).observe(getViewLifecycleOwner(),
                        isDownloaded -> {
                            if (isDownloaded) {
                                vh.progressBar.setVisibility(View.GONE);
                                vh.categoryDownload.setActivated(true);
                            }
                        });
            }
         });
    }
    private void checkPermissionForNotification() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU); earlier versions
        // need no request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
             }
        }
    }
    private void setYouMightLikeList() {
        RecyclerView youMightLikeList = rootView.findViewById(R.id.youMightLikeList);
        // Two-column grid with vertical scrolling off, matching the at most two suggestions.
        youMightLikeList.setLayoutManager(new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        youMightLikeListAdapter = new RandomListAdapter(getActivity(), albumType);
        youMightLikeList.setAdapter(youMightLikeListAdapter);
        // Builds the arguments for a new detail page from the tapped suggestion. The page opens as
        // a new OshoPlayAlbumActivity only while a network is connected; otherwise a toast is
        // shown.
        youMightLikeListAdapter.setItemClickListener(view -> {
            RandomListAdapter.ViewHolder vh = (RandomListAdapter.ViewHolder) view.getTag();
            Bundle bundle = new Bundle();
            bundle.putSerializable("pageType", Config.AlbumDetailFragment.ALBUM_DETAIL);
            bundle.putSerializable("albumType", albumType);
            switch (albumType) {
                case TOP_PICKS:
                    bundle.putString("albumId", vh.topPickItem.getId());
                    bundle.putString("albumTitle", vh.topPickItem.getName());
                    break;
                case SERIES:
                    bundle.putString("albumId", vh.seriesItem.getId());
                    bundle.putString("albumTitle", vh.seriesItem.getTitle());
                    break;
             }
            if (Utils.isNetworkConnected()) {
                Intent intent = new Intent(getActivity(), OshoPlayAlbumActivity.class);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            } else {
                Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a full-screen popup listing the user's playlists through the shared
     * libraryPageAdapter. The view flipper's second child is the create-playlist form. Close, back
     * and cancel only dismiss the popup.
     */
    private void showAddToPlaylistPopup(String trackId) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.osho_play_add_to_playlist_popup, null);
        PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView noPlaylistText = popupView.findViewById(R.id.noPlaylistText);
        // The empty-state text appears when playlists are null or empty. It is set once, when the
        // popup is built, and is not updated later.
        if(userPlaylists==null || userPlaylists.size()==0){
            noPlaylistText.setVisibility(View.VISIBLE);
        }
        ViewFlipper viewFlipper  = popupView.findViewById(R.id.viewFlipperPlaylistPopup);
        RecyclerView playlists = popupView.findViewById(R.id.playlists);
        playlists.setLayoutManager(new LinearLayoutManager(getActivity()));
        playlists.setAdapter(libraryPageAdapter);
        // The click listener is replaced on every popup so it captures the trackId of this call,
        // not of an earlier popup.
        libraryPageAdapter.setItemClickListener(view -> {
            addAlbumToExistingPlaylist(trackId,(LibraryPageAdapter.ViewHolder) view.getTag());
            popup.dismiss();
        });
        popup.setElevation(5.0f);
        ImageView imageView = popupView.findViewById(R.id.btnClose);
        imageView.setOnClickListener(view -> {
            popup.dismiss();
        });
        ImageView back_create_playlist = popupView.findViewById(R.id.back_create_playlist);
        back_create_playlist.setOnClickListener(view -> {
            popup.dismiss();
        });
        TextView cancel =  popupView.findViewById(R.id.btnCancel);
        cancel.setOnClickListener(view -> {
            popup.dismiss();
        });
        /**create playlist**/
        editText = popupView.findViewById(R.id.playlistName);

        View newPlaylist =popupView.findViewById(R.id.newPlaylist);
        newPlaylist.setOnClickListener(view -> {
            viewFlipper.setDisplayedChild(1);
        });

        TextView btnSavePlaylist = popupView.findViewById(R.id.btnSavePlaylist);
        btnSavePlaylist.setOnClickListener(view -> {
            // An empty name only logs and leaves the popup open; a name of only spaces passes this
            // check.
            if (editText.getText().toString().length() == 0) {
                Log.d(TAG, "showAddToPlaylistPopup:No name given for new playlist ");
            } else {
                addAlbumToNewPlaylist(trackId,editText.getText().toString());
                popup.dismiss();
            }
        });
        // The popup is made focusable after it is shown, and update() applies that change to the
        // visible window so the name field can take keyboard input.
        popup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        popup.setFocusable(true);
        popup.update();
    }
    /**
     * A non-null trackId adds that single talk. A null one adds the whole current album (albumId)
     * by albumType. The cached fields are set first because the assign methods read them.
     */
    private void addAlbumToExistingPlaylist(String trackId,LibraryPageAdapter.ViewHolder vh) {
        if (trackId != null) {
            t_trackId = trackId;
            t_id = vh.playlist.getId();
            t_name = vh.playlist.getName();
            assignTalkToExistingPlaylist();
        } else {
            switch (albumType) {
                case TOP_PICKS:
                    p_id = vh.playlist.getId();
                    p_name = vh.playlist.getName();
                    assignPPToExistingUP();
                    break;
                case SERIES:
                    s_id = vh.playlist.getId();
                    s_name = vh.playlist.getName();
                    assignSeriesToExistingPlaylist();
                    break;
            }
        }
    }
    /**
     * The observer is tied to the activity, not the view, so it can still get the result after the
     * popup closes. A true result means the request timed out.
     */
    private void assignTalkToExistingPlaylist() {
        mOshoPlayAlbumViewModel.assignTalkToExistingPlaylist(t_trackId, t_id, t_name).observe(getActivity(), hasTimeOutError -> {
            if (hasTimeOutError) {
                showTimeOutError("assignTalkToExistingPlaylist");
            }
        });
    }
    private void assignSeriesToExistingPlaylist() {
        mOshoPlayAlbumViewModel.assignSeriesToExistingPlaylist(albumId, s_id, s_name).observe(getActivity(), hasTimeOutError -> {
            if (hasTimeOutError) {
                showTimeOutError("assignSeriesToExistingPlaylist");
            }
        });
    }
    private void assignPPToExistingUP() {
        mOshoPlayAlbumViewModel.assignPPToExistingUP(albumId, p_id, p_name).observe(getActivity(), hasTimeOutError -> {
            if (hasTimeOutError) {
                showTimeOutError("assignPPToExistingUP");
            }
        });
    }
    /**
     * Retry dispatches on the method name, which must match the literal each assign method passes
     * in. The retried call reuses the cached fields. Cancel finishes the whole activity.
     */
    private void showTimeOutError(String method) {
        if(getActivity()==null)
            return;
        PopUpDialog.createTimeoutError(getActivity(), rootView, new PopUpDialog.RetryListener() {
                    @Override
                    public void onRetry() {
                        if (method.equals("assignPPToNewUP")) {
                            assignPPToNewUP();
                        } else if (method.equals("assignPPToExistingUP")) {
                            assignPPToExistingUP();
                        } else if (method.equals("assignTalkToExistingPlaylist")) {
                            assignTalkToExistingPlaylist();
                        } else if (method.equals("assignTalkToNewPlaylist")) {
                            assignTalkToNewPlaylist();
                        } else if (method.equals("assignSeriesToExistingPlaylist")) {
                            assignSeriesToExistingPlaylist();
                        } else if (method.equals("assignSeriesToNewPlaylist")) {
                            assignSeriesToNewPlaylist();
                        }
                    }

                    @Override
                    public void onCancel() {
                        getActivity().finish();
                    }
                }, 0);
    }

    /**
     * Mirrors addAlbumToExistingPlaylist: with a trackId the talk goes to a new playlist of the
     * given name, otherwise the current album does, chosen by albumType.
     */
    private void addAlbumToNewPlaylist(String trackId,String playlistName) {
        if (trackId != null) {
            tn_trackId = trackId;
            tn_playlistName = playlistName;
            assignTalkToNewPlaylist();
        } else {
            switch (albumType) {
                case TOP_PICKS:
                    p_playlistname = playlistName;
                    assignPPToNewUP();
                    break;
                case SERIES:
                    new_playlistName =  playlistName;
                    assignSeriesToNewPlaylist();
                    break;
            }
        }
    }
    private void assignSeriesToNewPlaylist() {
        mOshoPlayAlbumViewModel.assignSeriesToNewPlaylist(albumId, new_playlistName).observe(getActivity(), hasTimeOutError -> {
            if (hasTimeOutError) {
                showTimeOutError("assignSeriesToNewPlaylist");
            }
        });
    }
    private void assignTalkToNewPlaylist() {
        mOshoPlayAlbumViewModel.assignTalkToNewPlaylist(tn_trackId, tn_playlistName).observe(getActivity(), hasTimeOutError -> {
            if (hasTimeOutError) {
                showTimeOutError("assignTalkToNewPlaylist");
            }
        });
    }
    private void assignPPToNewUP() {
        mOshoPlayAlbumViewModel.assignPPToNewUP(albumId, p_playlistname).observe(getActivity(), hasTimeOutError -> {
            if (hasTimeOutError) {
                showTimeOutError("assignPPToNewUP");
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistered on pause so track-change callbacks reach this fragment only while it is
        // resumed.
        iOSHO.getInstance().getPlaylistManager().unRegisterPlaylistListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the listener is registered exactly once per
        // resume.
        iOSHO.getInstance().getPlaylistManager().registerPlaylistListener(this);
    }

    @Override
    public boolean onPlaylistItemChanged(@Nullable PlaylistItem playlistItem, boolean hasNext, boolean hasPrevious) {
        PlaylistManager playlistManager = iOSHO.getInstance().getPlaylistManager();
        if(playlistManager != null && playlistManager.getCurrentItem() != null && playlistManager.getCurrentItem().getTalk() != null && playlistManager.getCurrentItem().getTalk().getTalk() != null) {
            categoryDetailPageAdapter.updateActiveTrack(iOSHO.getInstance().getPlaylistManager().getCurrentItem().getTalk().getTalk().getId());
        }

        return false;
    }

    @Override
    public boolean onPlaybackStateChanged(@NonNull PlaybackState playbackState) {
        return false;
    }


}
