/*
 * A TV page that plays the view model's active video in an embedded Brightcove view and shows a
 * second tab listing related videos. onCreateView builds the player controls and list, then
 * observes the active video. Each emission updates the title and icons and asks BrightCovePlayer
 * to fetch that video. On success the callback loads the video into the view, seeks to a start
 * position and plays it. While isPlaying is true, a handler loop copies playback progress to the
 * seek bar and time labels once a second. Fullscreen playback is launched for a result, whose
 * video id and position either resume this video or load another one.
 */
package com.meldalio.iosho.tv.pages;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventType;
import com.brightcove.player.model.Video;
import com.brightcove.player.util.StringUtil;
import com.brightcove.player.view.BrightcoveVideoView;
import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.auth.models.ApiError;
import com.meldalio.iosho.common.helpers.ShareService;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.iMeditate.pages.BaseFragment;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.tv.adapters.OshoTvVideoListAdapter;
import com.meldalio.iosho.tv.models.OshoTvVideo;
import com.meldalio.iosho.tv.services.BrightCovePlayer;

import java.util.List;

public class OshoTvPlayBack extends BaseFragment {

    private View mProgressBar;

    private View currentPlayerPageTv;
    private View videoListPageTv;

    private TextView txtCurrentTime;
    private TextView txtDuration;

    private ImageView btnPlayPause;

    private ImageView btnPrevious;
    private ImageView btnNext;

    private TextView videoTitle;

    private TextView tabCurrent;
    private TextView tabNext;

    private OshoTvViewModel mViewModel;

    private BrightCovePlayer mPlayer;
    private BrightcoveVideoView videoView;

    private AppCompatSeekBar seekBar;

    private Handler handler;

    private static final String TAG="OshoTvPlayerPage";

    private OshoTvVideoListAdapter listAdapter;

    private ImageView btnTvAddToPlaylist;
    private ImageView btnTvLikeVideo;

    private OshoTvVideo activeVideo;

    private View mRootView;

    /**
     * Set only through setPlayPause and mirrors whether playback was last started or paused; the
     * progress runnable in setProgress reschedules itself only while this is true.
     */
    private boolean isPlaying = false;

    /**
     * Position in milliseconds to seek to when the next fetched video is loaded; set when
     * fullscreen returns a different video. Null means the video's own start position is used, and
     * it is cleared after one use.
     */
    private Integer startPos = null;

    public OshoTvPlayBack() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Casts the host activity, so this fragment must be attached to an OshoTvActivity; the
        // view model instance comes from that activity.
        mViewModel = ((OshoTvActivity) getActivity()).getViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflate.inflate(R.layout.tv_player_page, container, false);

        ImageView btnTvPlayer = mRootView.findViewById(R.id.btnBackTvPlayBack);
        btnTvPlayer.setOnClickListener((view) -> {
            getActivity().onBackPressed();
        });

        currentPlayerPageTv = mRootView.findViewById(R.id.currentPlayerPageTv);
        videoListPageTv = mRootView.findViewById(R.id.videoListPageTv);

        mProgressBar = mRootView.findViewById(R.id.progressBarLayout);

        tabCurrent = mRootView.findViewById(R.id.tabCurrent);
        tabNext = mRootView.findViewById(R.id.tabNext);

        tabCurrent.setOnClickListener(mTabClickListener);
        tabNext.setOnClickListener(mTabClickListener);

        // Order matters: setPlayerPage creates the video view, player and buttons that the
        // active-video observer below relies on, and both calls need mRootView to be inflated
        // already.
        setPlayerPage();
        setNextPlaylist();

        // The tab listener returns early for an already selected tab, so this click only changes
        // state if the current tab is not yet selected; it makes the player page the one shown
        // first.
        tabCurrent.performClick();

        if( mViewModel == null && getActivity() != null )
            mViewModel = ((OshoTvActivity) getActivity()).getViewModel();

        // Each active video shows the progress layout and then fetches the video by id. The
        // success callback clears the view and adds only the returned video, so the view holds a
        // single item at a time.
        mViewModel.getActiveVideo().observe(getViewLifecycleOwner(), (OshoTvVideo video) -> {

            setActiveVideo(video);

            mProgressBar.setVisibility(View.VISIBLE);

            // Without a player the title and icons still update, but the progress layout stays
            // visible because no callback hides it.
            if( mPlayer == null ) return;

            mPlayer.playVideo( video.getVideoId(), new BrightCovePlayer.onVideoCallback() {
                @Override
                public void onSuccess(Video video1) {
                    mProgressBar.setVisibility(View.GONE);

                    videoView.clear();
                    videoView.add(video1);

                    // A pending startPos from the fullscreen result takes precedence over the
                    // video's stored start position and is used up here, so the next video starts
                    // at its own position again.
                    if( startPos != null ) {
                        videoView.seekTo(startPos);
                        startPos = null;
                    } else
                        videoView.seekTo(video.getStartPosition());

                    setPlayPause(true);
                }
                @Override
                public void onError(String error) {
                    mProgressBar.setVisibility(View.GONE);
                    showAlerError();
                }
            });
        });

        return mRootView;
    }

    private void showAlerError(){
        ApiError apiError = new ApiError();
        apiError.setErrorType(Config.ErrorType.UNKNOWN_ERROR);
        apiError.setMessage("Video playing error!");
        Utils.handleApiError(getActivity(), mRootView, apiError , false);
    }

    private void setPlayerPage(){
        initOptions();
        initSeekBar();
        initPlayButton();
        initTxtTime();

        if( mViewModel == null )
            mViewModel = ((OshoTvActivity) getActivity()).getViewModel();

        // Unlike the getActiveVideo observer in onCreateView, this one only refreshes activeVideo,
        // the title and the two icons; it starts no fetch and no playback.
        mViewModel.updateActiveVideo().observe(getViewLifecycleOwner(), (OshoTvVideo video) -> {

            this.activeVideo = video;
            setActiveVideo(video);
        });

        // Next and previous are enabled only while the view model reports a neighbouring video; a
        // null value turns off both the activated look and the clicks.
        mViewModel.getNextVideo().observe(getViewLifecycleOwner(), video -> {

            if( video == null ) {
                btnNext.setActivated(false);
                btnNext.setEnabled(false);
            } else {
                btnNext.setActivated(true);
                btnNext.setEnabled(true);
            }
        });

        mViewModel.getPrevVideo().observe(getViewLifecycleOwner(), video -> {

            if( video == null ) {
                btnPrevious.setActivated(false);
                btnPrevious.setEnabled(false);
            } else {
                btnPrevious.setActivated(true);
                btnPrevious.setEnabled(true);
            }
        });
    }

    private void setNextPlaylist(){
        if( mViewModel == null )
            mViewModel = ((OshoTvActivity) getActivity()).getViewModel();
        RecyclerView recyclerViewOshoTv = (RecyclerView) mRootView.findViewById(R.id.recyclerViewOshoTv);

        recyclerViewOshoTv.setHasFixedSize(true);
        recyclerViewOshoTv.setLayoutManager(new LinearLayoutManager(getActivity()));
        listAdapter = new OshoTvVideoListAdapter(getActivity());
        recyclerViewOshoTv.setAdapter(listAdapter);

        // The clicked view's tag must be the adapter's ViewHolder. Making its video active
        // triggers the getActiveVideo observer, which loads and plays it, and the click then
        // switches back to the player tab.
        listAdapter.setItemClickListener((View view) -> {

            OshoTvVideoListAdapter.ViewHolder holder = (OshoTvVideoListAdapter.ViewHolder) view.getTag();

            mViewModel.setActiveVideo(holder.video);

            tabCurrent.performClick();
        });

        // The adapter receives activeVideo along with the list, so the value it gets depends on
        // which observer last set that field.
        mViewModel.getRelatedList().observe(getViewLifecycleOwner(), (List<OshoTvVideo> videos) -> {
            listAdapter.notifyDataChanged( videos, activeVideo );
        });
    }

    private void initOptions(){
        if( mViewModel == null )
            mViewModel = ((OshoTvActivity) getActivity()).getViewModel();
        videoTitle = (TextView) mRootView.findViewById(R.id.oshoTvPlayerVideoTitle);

        videoView = mRootView.findViewById(R.id.brightcoveVideoView);
        // A null media controller turns off the built-in controls; the buttons and seek bar on
        // this page control playback instead.
        videoView.setMediaController((MediaController) null);
        EventEmitter eventEmitter = videoView.getEventEmitter();

        // READY_TO_PLAY resets the seek bar and labels through setProgress. STOP pauses and
        // rewinds to 0, so the next play starts from the beginning.
        eventEmitter.on(EventType.READY_TO_PLAY, (Event event) -> {
            setProgress();
        });
        eventEmitter.on(EventType.STOP, (Event event) -> {
            setPlayPause(false);
            videoView.seekTo(0);
        });

        mPlayer = new BrightCovePlayer(getActivity(), eventEmitter);

        /** FAVORITES VIDEO */
        btnTvAddToPlaylist = mRootView.findViewById(R.id.btnTvAddToPlaylist);
        btnTvAddToPlaylist.setOnClickListener((view) -> {
            // The message is picked from the favorite flag before addToMyList is called. A video
            // that is already favorited therefore shows the removal text.
            String message =  activeVideo.isFavorite() ? "Video removed from My List" : "Video added to My List";
            mViewModel.addToMyList(activeVideo);
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        });

        /** LIKE VIDEO */
        btnTvLikeVideo = mRootView.findViewById(R.id.btnTvLikeVideo);
        btnTvLikeVideo.setOnClickListener((view) -> {
            // As with favorites, the message comes from the liked flag before likeVideo is called,
            // so a liked video shows "Video unliked".
            String message =  activeVideo.hasLiked() ? "Video unliked" : "Video liked";
            mViewModel.likeVideo(activeVideo);
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        });

        /** SHARE VIDEO */
        ImageView btnTvShareVideo = mRootView.findViewById(R.id.btnTvShareVideo);
        btnTvShareVideo.setOnClickListener((view) -> {
            // Logs a share event tagged "osho-tv", then opens the share flow with only the video
            // title and null for the remaining two arguments.
            iOSHO.getInstance().getFirebaseAnalyticsObject().share("osho-tv");
            ShareService.getInstance().shareContent(getActivity(), Config.App.OSHO_TV, activeVideo.getVideoTitle(), null, null);
        });

        //FULL SCREEN
        ImageView btnTvFullScreen = mRootView.findViewById(R.id.btnTvFullScreen);

        btnTvFullScreen.setOnClickListener((View v) -> {
            // Fullscreen opens only with a network connection. It receives the video id and the
            // current position in milliseconds, and both come back in the result handled by
            // mStartForResult.
            if (Utils.isNetworkConnected()) {
                Intent fullscreenIntent=new Intent(getActivity(), OshoTvPlayerFullScreen.class);
                fullscreenIntent.putExtra("videoId",activeVideo.getVideoId());
                fullscreenIntent.putExtra("position",videoView.getCurrentPosition());
                mStartForResult.launch(fullscreenIntent);
            }
            else {
                Toast.makeText(getActivity(), R.string.no_network,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** INIT TEXT VIEWS OF CURRENT TIME AND DURATION */
    private void initTxtTime(){
        txtCurrentTime = (TextView) mRootView.findViewById(R.id.currentTime);
        txtDuration = (TextView) mRootView.findViewById(R.id.durationTime);
    }

    /** INIT PLAY, PAUSE, BACKWARD, FORWARD BUTTON */
    private void initPlayButton(){
        if( mViewModel == null )
            mViewModel = ((OshoTvActivity) getActivity()).getViewModel();
        btnPlayPause = mRootView.findViewById(R.id.btnPlayPauseOshoTv);
        // initSeekBar runs before this method, so this focus request comes after the seek bar's
        // request.
        btnPlayPause.requestFocus();
        btnPlayPause.setOnClickListener((view) -> {
            setPlayPause(!isPlaying);
        });


        ImageView btnBackward = mRootView.findViewById(R.id.btnBwdOshoTv);
        btnBackward.setOnClickListener((view) -> {
            // Both buttons step 15 seconds by way of seekTo, which takes whole seconds.
            seekTo(-15);
        });

        ImageView btnForward = mRootView.findViewById(R.id.btnFwdOshoTv);
        btnForward.setOnClickListener((view) -> {
            seekTo(15);
        });

        /** NEXT AND PREV */
        btnPrevious = mRootView.findViewById(R.id.btnPreviousOshoTv);
        btnPrevious.setOnClickListener((view) -> {
            mViewModel.requestPreviousVideo();
        });

        btnNext = mRootView.findViewById(R.id.btnNextOshoTv);
        btnNext.setOnClickListener((view) -> {
            mViewModel.requestNextVideo();
        });
    }

    /**
     * Converts seconds to milliseconds relative to the current position: at 42,000 ms, seekTo(-15)
     * asks for 27,000 ms. The sum is passed on unclamped.
     */
    private void seekTo(int sec){
        videoView.seekTo( videoView.getCurrentPosition() + sec * 1000 );
    }

    /**
     * Keeps isPlaying, the video view and the button's activated look in step. Starting also calls
     * setProgress, which posts a new update runnable because the previous loop stopped when
     * isPlaying went false.
     */
    private void setPlayPause(boolean play){
        this.isPlaying = play;
        if( !play ){
            videoView.pause();
            btnPlayPause.setActivated(false);
        } else {
            setProgress();
            videoView.start();
            btnPlayPause.setActivated(true);
        }
    }

    /**
     * The seek bar counts whole seconds while the labels show formatted milliseconds: a duration
     * of 125,400 ms gives a max of 125. The posted runnable refreshes every 1000 ms and stops
     * rescheduling once isPlaying is false.
     */
    private void setProgress(){

        seekBar.setProgress(0);
        seekBar.setMax(videoView.getDuration() / 1000);
        txtDuration.setText( StringUtil.stringForTime( videoView.getDuration() ) );
        txtCurrentTime.setText( StringUtil.stringForTime( videoView.getCurrentPosition() ) );

        // The handler is created on first use and then reused, so onDestroyView can cancel every
        // pending update with a single call.
        if( handler == null )
            handler = new Handler();

        handler.post(new Runnable() {
            @Override public void run() {
                // The runnable also refreshes the max and duration text on each tick, so a
                // duration that was unknown when the loop started is picked up later.
                if( videoView == null ) return;
                if(isPlaying ){
                    seekBar.setMax(videoView.getDuration() / 1000);
                    txtDuration.setText( StringUtil.stringForTime( videoView.getDuration() ) );

                    int mCurrentPosition = videoView.getCurrentPosition() / 1000;

                    seekBar.setProgress( mCurrentPosition );
                    txtCurrentTime.setText( StringUtil.stringForTime( videoView.getCurrentPosition() ) );
                    handler.postDelayed(this, 1000);
                }
            }
        });
    }

    private void initSeekBar(){
        seekBar = (AppCompatSeekBar) mRootView.findViewById(R.id.seekBarTvPlayer);
        seekBar.requestFocus();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
                // Only user moves seek the video. The loop's own setProgress calls arrive with
                // fromUser false and would otherwise seek the video to its own position every
                // second.
                if( !fromUser ) return;
                videoView.seekTo(progress * 1000);
            }

            @Override
            public void onStartTrackingTouch(SeekBar sb) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar sb) {

            }
        });


        /** SET MAX DURATION FOR SEEK BAR */
        seekBar.setMax(0);
        // No video has been added to the view when this runs, so setProgress refreshes this max
        // later once playback is ready.
        seekBar.setMax( videoView.getDuration() / 1000 );
    }

    /**
     * Also stores activeVideo, which the favorite, like, share and fullscreen handlers read. The
     * selected state of the two icons mirrors the video's flags.
     */
    private void setActiveVideo( OshoTvVideo video ){
        this.activeVideo = video;
        videoTitle.setText( video.getVideoTitle() );
        btnTvAddToPlaylist.setSelected(video.isFavorite());
        btnTvLikeVideo.setSelected(video.hasLiked());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each time the page resumes, invokeStop is called on the app's playlist manager.
        iOSHO.getInstance().getPlaylistManager().invokeStop();
    }

    @Override
    public void onDestroyView() {
        // Removes all pending progress updates, so the runnable is not run again after the views
        // are gone.
        if( handler != null )
            handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {

        return true; /** DO NOTHING WHEN BACK PRESSED */
    }

    /**
     * The chosen tab gets the Black face and the other gets ExtraBold, and only the matching page
     * is shown. Both typefaces are loaded from assets on every click, even when the early return
     * then skips the change.
     */
    private final View.OnClickListener mTabClickListener = (View view) -> {

        Typeface NunitoSans_Black = Typeface.createFromAsset(getActivity().getAssets(), "fonts/NunitoSans-Black.ttf");
        Typeface Nunito_ExtraBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Nunito-ExtraBold.ttf");

        int id = view.getId();

        if( id == R.id.tabCurrent ){

            if( tabCurrent.isSelected() ) return;

            tabCurrent.setSelected(true);
            tabNext.setSelected(false);

            tabCurrent.setTypeface(NunitoSans_Black);
            tabNext.setTypeface(Nunito_ExtraBold);

            currentPlayerPageTv.setVisibility(View.VISIBLE);
            videoListPageTv.setVisibility(View.GONE);
        } else if( id == R.id.tabNext ){

            if( tabNext.isSelected() ) return;

            tabNext.setSelected(true);
            tabCurrent.setSelected(false);

            tabNext.setTypeface(NunitoSans_Black);
            tabCurrent.setTypeface(Nunito_ExtraBold);

            currentPlayerPageTv.setVisibility(View.GONE);
            videoListPageTv.setVisibility(View.VISIBLE);
        }
    };

    /**
     * The launcher is registered in a field initializer, so registration happens during
     * construction, before the fragment starts, as registerForActivityResult requires.
     */
    ActivityResultLauncher<Intent> mStartForResult = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    Log.d("ONRESULT", "RESULT OK" + result.getResultCode());
                    // Only an OK result with data, a videoId extra and a current activeVideo is
                    // acted on. For the same video, playback resumes at the returned position. For
                    // a different video, it is loaded and made active, and its position is stored
                    // in startPos for the onSuccess callback to seek to.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        if(result.getData()!=null && activeVideo!=null){
                            if(result.getData().hasExtra("videoId")){
                                if(activeVideo.getVideoId().equals(result.getData().getStringExtra("videoId"))){
                                    setPlayPause(true);
                                    // A missing position extra defaults to 0, the start of the
                                    // video.
                                    videoView.seekTo(result.getData().getIntExtra("position",0));
                                }else{
                                    mViewModel.loadVideo(result.getData().getStringExtra("videoId"))
                                            .observe(getViewLifecycleOwner(), (OshoTvVideo video) -> {
                                                mViewModel.setActiveVideo(video);
                                                startPos = result.getData().getIntExtra("position", 0);
                                            });
                                }
                            }
                        }

                    }
                }
            });
}
