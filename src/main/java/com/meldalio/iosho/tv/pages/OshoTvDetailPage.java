/*
 * Shows the active video's details: a collapsing toolbar with its thumbnail, category, duration,
 * title, and an HTML description that can expand. It also has play, favorite, like and share
 * buttons and a list of related videos. It reads the view model from OshoTvActivity and redraws
 * when the active video, its updates or the related list change. Play and see-all ask the activity
 * to swap in the player or related-list page, and tapping a related row loads that video through
 * the view model.
 */
package com.meldalio.iosho.tv.pages;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.RoundedCornersTransformation;
import com.meldalio.iosho.common.helpers.ShareService;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.common.settings.pages.SettingsActivity;
import com.meldalio.iosho.constants.Url;
import com.meldalio.iosho.iMeditate.pages.BaseFragment;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.tv.adapters.OshoTvSearchListAdapter;
import com.meldalio.iosho.tv.models.OshoTvVideo;
import com.squareup.picasso.Picasso;

public class OshoTvDetailPage extends BaseFragment {
    private static final String TAG = "OshoTvDetailPage";

    private View mRootView;
    private OshoTvViewModel mViewModel;
    private OshoTvSearchListAdapter relatedListAdapter;
    private ImageView btnTvAddToPlaylist;
    private ImageView btnTvLikeVideo;
    private TextView btnMoreDesc, videoDesc;
    private OshoTvVideo activeVideo;

    /**
     * Requires the host to be OshoTvActivity because of the cast; it also draws the status bar in
     * gray.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = ((OshoTvActivity) getActivity()).getViewModel();

        Window window = getActivity().getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.GRAY);
    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.osho_tv_details_page, container, false);

        CollapsingToolbarLayout collapsingToolbarLayout = mRootView.findViewById(R.id.collapsingToolbar);
        AppBarLayout appBarLayout = mRootView.findViewById(R.id.appBar);
        Toolbar toolbar = mRootView.findViewById(R.id.toolbar);

        ((OshoTvActivity) getActivity()).setSupportActionBar(toolbar);
        ((OshoTvActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((OshoTvActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_back_white);
        toolbar.setTitle("");

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset is zero only when the bar is fully collapsed. For example, with a
                // range of 300 and i = -300, it uses the dark back icon; any other position uses
                // the white one.
                int offset = Math.abs(i) - appBarLayout.getTotalScrollRange() ;
                if (offset == 0) {
                    ((OshoTvActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_imeditate_list);
                } else {
                    ((OshoTvActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_back_white);
                }
            }
        });

        // The buttons and the related adapter must exist before the observers below run, since
        // setVideoDetails sets the buttons' selected state and the related-list observer feeds the
        // adapter.
        setHasOptionsMenu(true);
        setVideoOptions();
        setRelatedVideos();

        // A new active video redraws the thumbnail and the details; an update to the same video at
        // the next observer redraws only the details.
        mViewModel.getActiveVideo().observe(getViewLifecycleOwner(), oshoTvVideo -> {
            activeVideo = oshoTvVideo;
            setVideoImage();
            setVideoDetails(oshoTvVideo);
        });

        mViewModel.updateActiveVideo().observe(getViewLifecycleOwner(), oshoTvVideo -> {
            activeVideo = oshoTvVideo;
            setVideoDetails(oshoTvVideo);
        });

        mViewModel.getRelatedList().observe(getViewLifecycleOwner(), videos -> {
            // The adapter leaves out the active video, so a list of one would show nothing; the
            // section is hidden unless at least two videos arrive.
            if(videos.size() > 1 ) {
                mRootView.findViewById(R.id.layoutTvRelated).setVisibility(View.VISIBLE);
                relatedListAdapter.notifyDataChanged(videos, activeVideo);
            }
            else {
                mRootView.findViewById(R.id.layoutTvRelated).setVisibility(View.GONE);
            }
        });

        return mRootView;
    }

    private void setRelatedVideos() {
        TextView btnRelated = mRootView.findViewById(R.id.btnTvSeeAllRelatedVideos);
        btnRelated.setOnClickListener(view -> ((OshoTvActivity) getActivity()).loadFragment(Config.OshoTvPage.TV_RELATED_LIST));

        RecyclerView relatedVideosList = mRootView.findViewById(R.id.recyclerViewTvRelatedVideoList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        relatedVideosList.setLayoutManager(linearLayoutManager);
        relatedListAdapter = new OshoTvSearchListAdapter(getContext(), false);
        relatedVideosList.setAdapter(relatedListAdapter);

        // The clicked row's tag holds its ViewHolder, whose video becomes the one loaded.
        relatedListAdapter.setItemClickListener((View view)-> {
            OshoTvSearchListAdapter.ViewHolder viewHolder = (OshoTvSearchListAdapter.ViewHolder) view.getTag();
            mViewModel.loadVideo(viewHolder.video);
        });
    }

    /**
     * Runs on every active-video change, so it re-finds the views and replaces the description
     * toggle's listener each time.
     */
    private void setVideoDetails(OshoTvVideo oshoTvVideo) {
        TextView videoCategory = mRootView.findViewById(R.id.textViewVideoCategory);
        videoCategory.setText(oshoTvVideo.getCategory());

        TextView videoDuration = mRootView.findViewById(R.id.textViewVideoDuration);
        if (oshoTvVideo.getDuration() != null) {
            videoDuration.setText(oshoTvVideo.getDuration().replaceFirst("^00:", ""));
        } else {
            videoDuration.setText("00:00");
        }

        TextView videoTitle = mRootView.findViewById(R.id.oshoTvPlayerVideoTitle);
        videoTitle.setText(oshoTvVideo.getVideoTitle());

        videoDesc = mRootView.findViewById(R.id.textViewVideoDesc);
        // Compact HTML mode is used on Android N and later; older versions use the one-argument
        // parse.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            videoDesc.setText(Html.fromHtml(oshoTvVideo.getDescription(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            videoDesc.setText(Html.fromHtml(oshoTvVideo.getDescription()));
        }

        btnMoreDesc = mRootView.findViewById(R.id.btnMoreDesc);
        btnMoreDesc.setOnClickListener(view -> {
            // A max-lines value of Integer.MAX_VALUE means expanded, so a tap collapses to three
            // lines; any other value expands fully.
            if (videoDesc.getMaxLines() == Integer.MAX_VALUE) {
                btnMoreDesc.setText("More");
                videoDesc.setMaxLines(3);
            } else {
                videoDesc.setMaxLines(Integer.MAX_VALUE);
                btnMoreDesc.setText("Less");
            }
        });

        // The button states mirror the video's favorite and liked flags each time the details are
        // redrawn.
        btnTvAddToPlaylist.setSelected(oshoTvVideo.isFavorite());
        btnTvLikeVideo.setSelected(oshoTvVideo.hasLiked());
    }

    private void setVideoImage() {
        ImageView toolbarImage = mRootView.findViewById(R.id.toolbarImage);
        // Only the bottom-left corner is rounded, with a 30dp radius converted to pixels.
        Picasso.get()
                .load(Url.getOshoTvImageBaseUrl() + activeVideo.getVideoThumbnail())
                .transform(new RoundedCornersTransformation(Utils.convertDpToPx (getActivity(), 30), 0, RoundedCornersTransformation.CornerType.BOTTOM_LEFT))
                .placeholder(R.drawable.img_place_holder)
                .error(R.drawable.img_place_holder)
                .into(toolbarImage);
    }

    private void setVideoOptions(){

        mRootView.findViewById(R.id.btnOshoTvPlay).setOnClickListener(v -> ((OshoTvActivity) getActivity()).loadFragment(Config.OshoTvPage.TV_PLAYER));

        btnTvAddToPlaylist = mRootView.findViewById(R.id.btnTvAddToPlaylist);
        btnTvAddToPlaylist.setOnClickListener(v -> {
            // The message is picked from the state before the toggle call, so it describes the
            // change being requested.
            String message = activeVideo.isFavorite() ? "Video removed from favorites" : "Video added to favorites";
            mViewModel.addToMyList(activeVideo);
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        });

        btnTvLikeVideo = mRootView.findViewById(R.id.btnTvLikeVideo);
        btnTvLikeVideo.setOnClickListener(v -> {
            // As with favorites, the text is chosen from the liked state before likeVideo is
            // called.
            String message = activeVideo.hasLiked() ? "Video unliked" : "Video liked";
            mViewModel.likeVideo(activeVideo);
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        });

        ImageView btnOshoTvShare = mRootView.findViewById(R.id.btnTvShareVideo);
        btnOshoTvShare.setOnClickListener(v -> {
            // Records a share analytics event before opening the share flow with the video's
            // title.
            iOSHO.getInstance().getFirebaseAnalyticsObject().share("osho-tv");
            ShareService.getInstance().shareContent(getActivity(), Config.App.OSHO_TV, activeVideo.getVideoTitle(), null, null);
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.osho_tv_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // The overflow action opens settings only when a network connection is present.
        if(id == R.id.action_more) {
            if (Utils.isNetworkConnected()) {
                startActivity(new Intent(getActivity(), SettingsActivity.class));
            } else {
                Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
