/*
 * A fragment with two tabs: a list of meditations, and an evening-meeting panel with an inline
 * player, an intro/stages switch and a play button. It shares the activity's ImeditateViewModel
 * and observes the list, the evening-meeting details, the loading flag and one of two video-id
 * streams. The player type comes from AuthFirebaseService and is fetched in onCreate, onResume and
 * onCreateView. It decides which id stream is observed and which activity the play button opens.
 * onCreateView first finds the views in helper methods, because the observers and listeners
 * registered after that write to those fields.
 */
package com.meldalio.iosho.iMeditate.pages;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BrightcoveVideoView;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.auth.services.AuthFirebaseService;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.common.settings.pages.PopUpDialog;
import com.meldalio.iosho.constants.Constants;
import com.meldalio.iosho.iMeditate.adapters.ItemOffsetDecoration;
import com.meldalio.iosho.iMeditate.adapters.MeditationListAdapter;
import com.meldalio.iosho.iMeditate.pages.SproutPlayer.EveningMeetingSproutPlayer;
import com.meldalio.iosho.iOSHO;

public class MeditationListPage extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "MeditationListPage";

    private MeditationListAdapter mMeditationListAdapter;
    private ImeditateViewModel mViewModel;
    private RecyclerView meditationList;
    private View mRootView;
    private ImageView btnPlay;
    /**
     * Set by whichever id stream the player type picked; the play button does nothing while this
     * fails Utils.validStr.
     */
    private String eveningMeetingVideoId;

    private TextView textViewMeditationDesc;
    private TextView textViewInstructions;
    private TextView tabIntro;
    private TextView tabStages;
    private View layoutEveningMeditation;
    private View layoutEveningMeetingStages;
    private View tabActiveMeditation;
    private View tabEveningMeeting;
    private TextView activeMeditationText;
    private TextView activeMeditationOshoText;
    private TextView activeMeditationReg;
    private TextView eveningText;
    private TextView eveningMeetingText;
    private TextView eveningOshoReg;
    private ProgressBar progressBar;
    private  TextView eveningMeetingTitle;
    /**
     * Starts empty, which the play button treats like any non-sprout type; every player-type fetch
     * overwrites it.
     */
    private String playerType = "";

    private BrightcoveVideoView videoView;

    private Catalog catalog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the host is ImeditateActivity, since the cast fails otherwise; the model is read
        // here so it is ready before onCreateView.
        mViewModel = ((ImeditateActivity) getActivity()).getViewModel();
        fetchAndStorePlayerType();
        Window window = getActivity().getWindow();
        // Drops the translucent status bar and lets the window draw the bar background, so the
        // white colour set next is shown.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.white));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.meditation_list_page, container, false);
        iOSHO.getInstance().setCurrentModule("imeditate");
        mRootView.findViewById(R.id.btnBack).setOnClickListener(v-> getActivity().onBackPressed());
        progressBar = mRootView.findViewById(R.id.progressBar);

        // These four helpers must run before the observers below, which write into the views and
        // the catalog they set up.
        setEveningMeetingPlayer();
        setTabBar();
        setMeditationList();
        setEveningMeetingIntroPage();
        // Fallback in case onCreate did not get a model from the activity.
        if(mViewModel == null) {
            mViewModel = ((ImeditateActivity) getActivity()).getViewModel();
        }

        mViewModel.getMeditationList().observe(getViewLifecycleOwner(), meditationList -> {
            mMeditationListAdapter.notifyDataChanged(meditationList);
        });

        // Description and instructions are parsed from HTML and given LinkMovementMethod so links
        // inside them respond to taps.
        mViewModel.getEveningMeeting().observe(getViewLifecycleOwner(), meditation ->{
            textViewMeditationDesc.setText(Utils.parseHtml(meditation.getDescription()));
            textViewMeditationDesc.setMovementMethod(LinkMovementMethod.getInstance());
            textViewInstructions.setText(Utils.parseHtml(meditation.getInstructions()));
            textViewInstructions.setMovementMethod(LinkMovementMethod.getInstance());
            eveningMeetingTitle.setText(meditation.getTitle());
        });

        // Captured now because the player-type callback may run later, and the observers it adds
        // must be tied to this view's lifecycle.
        final LifecycleOwner viewOwner = getViewLifecycleOwner();
        // A second fetch alongside fetchAndStorePlayerType, and this one also picks the id stream.
        // Sprout ids are only stored, while Brightcove ids are also looked up in the catalog and
        // loaded into the inline player.
        AuthFirebaseService.getInstance().getVideoPlayerType(onSuccess -> {
            playerType = onSuccess;
            if (Constants.SPROUT_VIDEO.equals(playerType)) {
                mViewModel.getEveningMeetingSproutId().observe(viewOwner, sproutVideoId ->{
                    Log.d(TAG, "SPROUT_VIDEO: " + sproutVideoId);
                    eveningMeetingVideoId = sproutVideoId;
                });
            }
            else {
                mViewModel.getEveningMeetingId().observe(viewOwner, videoId -> {
                    Log.d(TAG, "BRIGHTCOVE_VIDEO: " + videoId);
                    eveningMeetingVideoId = videoId;
                    // Each new id triggers a catalog lookup, and the view is cleared before adding
                    // so only the latest video is queued. Lookup errors are only logged.
                    catalog.findVideoByID(videoId, new VideoListener() {
                        @Override
                        public void onVideo(@NonNull Video video) {
                            videoView.clear();
                            videoView.add(video);
                        }

                        @Override
                        public void onError(@NonNull String errorMessage) {
                            Log.v("Brightcove Catlog error", errorMessage);
                        }
                    });
                });
            }
        });

        mViewModel.isLoading().observe(getViewLifecycleOwner(), loading -> {
            if (loading){
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        });

        // Runs the tab listener once so the intro tab starts selected, with its bold font and the
        // stages layout hidden; it must follow setEveningMeetingIntroPage, which attaches that
        // listener.
        tabIntro.performClick();

        return mRootView;
    }

    private void setMeditationList(){
        meditationList = mRootView.findViewById(R.id.recyclerViewMeditationList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        meditationList.setLayoutManager(layoutManager);
        // Tells RecyclerView that adapter changes do not alter its own size, so item updates skip
        // a full relayout of the list.
        meditationList.setHasFixedSize(true);
        mMeditationListAdapter = new MeditationListAdapter(getActivity());

        ItemOffsetDecoration itemOffsetDecoration =
                new ItemOffsetDecoration(getActivity(), R.dimen.imeditate_list_item_offset);
        meditationList.addItemDecoration(itemOffsetDecoration);


        meditationList.setAdapter(mMeditationListAdapter);


        // The tapped row's view carries its ItemViewHolder as its tag, and that row's meditation
        // becomes the active one in the shared model.
        mMeditationListAdapter.setItemClickListener(view -> {
            final MeditationListAdapter.ItemViewHolder holder = (MeditationListAdapter.ItemViewHolder) view.getTag();
            mViewModel.setActiveMeditation(holder.meditation);
        });

        // The footer opens CommunityActivity only when Utils reports a network connection;
        // otherwise it shows a short toast.
        mMeditationListAdapter.setFooterClickListener( v -> {
            if (Utils.isNetworkConnected()){
                startActivity(new Intent(getActivity(), CommunityActivity.class));
            } else {
                Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Both the intro and stages tabs use this listener, and a tap on the tab already selected
     * changes nothing. The selected tab gets the bold font, and the description and stages layout
     * swap visibility.
     */
    private final View.OnClickListener mTabClickListener = view -> {

        Typeface tool_font   = ResourcesCompat.getFont(getActivity(), R.font.roboto_medium);
        Typeface tool_bfont   = ResourcesCompat.getFont(getActivity(), R.font.roboto_bold);

        int id = view.getId();
        if (id == R.id.tabIntro) {
            if (!tabIntro.isSelected()) {
                tabIntro.setSelected(true);
                tabStages.setSelected(false);
                tabIntro.setTypeface(tool_bfont);
                tabStages.setTypeface(tool_font);
                textViewMeditationDesc.setVisibility(View.VISIBLE);
                layoutEveningMeetingStages.setVisibility(View.GONE);
            }
        } else if (id == R.id.tabStages) {
            if (!tabStages.isSelected()) {
                tabStages.setSelected(true);
                tabIntro.setSelected(false);
                tabStages.setTypeface(tool_bfont);
                tabIntro.setTypeface(tool_font);
                textViewMeditationDesc.setVisibility(View.GONE);
                layoutEveningMeetingStages.setVisibility(View.VISIBLE);
            }
        }

    };

    /**
     * Binds the two top tabs and sends their clicks to onClick. The active-meditation tab starts
     * activated, while the evening tab keeps the state the layout gives it.
     */
    private void setTabBar(){

        layoutEveningMeditation = mRootView.findViewById(R.id.layoutEveningMeditation);

        tabActiveMeditation = mRootView.findViewById(R.id.tabActiveMeditation);
        activeMeditationText = mRootView.findViewById(R.id.activeMeditationText);
        activeMeditationOshoText = mRootView.findViewById(R.id.activeMeditationOshoText);
        activeMeditationReg = mRootView.findViewById(R.id.activeMeditationReg);
        // The last character of each label is raised as a superscript by setSuperScriptText.
        setSuperScriptText(activeMeditationReg, R.string.meditations_reg);
        setActiveMeditationActive(true);

        tabEveningMeeting = mRootView.findViewById(R.id.tabEveningMeeting);
        eveningText = mRootView.findViewById(R.id.eveningText);
        eveningMeetingText = mRootView.findViewById(R.id.eveningMeetingText);
        eveningOshoReg = mRootView.findViewById(R.id.eveningOshoReg);
        setSuperScriptText(eveningOshoReg, R.string.osho_reg);

        tabActiveMeditation.setOnClickListener(this);
        tabEveningMeeting.setOnClickListener(this);
    }

    private void setEveningMeetingIntroPage() {

        tabIntro = mRootView.findViewById(R.id.tabIntro);
        tabStages = mRootView.findViewById(R.id.tabStages);
        tabIntro.setOnClickListener(mTabClickListener);
        tabStages.setOnClickListener(mTabClickListener);
        textViewMeditationDesc = mRootView.findViewById(R.id.textViewMeditationDesc);
        textViewInstructions = mRootView.findViewById(R.id.textViewMeditationInstructions);
        layoutEveningMeetingStages = mRootView.findViewById(R.id.layoutEveningMeetingStages);
    }

    /**
     * Switches between the list and the evening panel: activation flags drive each tab's look, and
     * exactly one of the two content views stays visible.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tabActiveMeditation) {
            setActiveMeditationActive(true);
            setEveningMeetingActive(false);
            meditationList.setVisibility(View.VISIBLE);
            layoutEveningMeditation.setVisibility(View.GONE);
        } else if (view.getId() == R.id.tabEveningMeeting) {
            setActiveMeditationActive(false);
            setEveningMeetingActive(true);
            meditationList.setVisibility(View.GONE);
            layoutEveningMeditation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Activation is set on the tab and each of its three labels so selectors on all of them change
     * together.
     */
    private void setEveningMeetingActive(boolean active) {
        tabEveningMeeting.setActivated(active);
        eveningText.setActivated(active);
        eveningMeetingText.setActivated(active);
        eveningOshoReg.setActivated(active);
    }

    private void setActiveMeditationActive(boolean active) {
        tabActiveMeditation.setActivated(active);
        activeMeditationText.setActivated(active);
        activeMeditationOshoText.setActivated(active);
        activeMeditationReg.setActivated(active);
    }

    /**
     * Builds the catalog on this video view's event emitter, which the Brightcove id observer
     * later uses; the media controller is removed so the inline view shows no playback controls.
     */
    private void setEveningMeetingPlayer(){
        videoView = mRootView.findViewById(R.id.eveningMeetingVideoView);
        EventEmitter eventEmitter = videoView.getEventEmitter();
        catalog = new Catalog(eventEmitter, getString(R.string.bright_cove_account_id), getString(R.string.policy));
        videoView.setMediaController((MediaController) null);

        eveningMeetingTitle = mRootView.findViewById(R.id.textViewEveningMeetingTitle);

        initPlayButton();

    }

    /**
     * Checks run in order: network, then the evening-meeting time window, then a valid id. Failing
     * one of the first two shows a dialog, and failing the last does nothing. Any player type
     * other than SPROUT_VIDEO opens EveningMeetingPlayerPage.
     */
    private void initPlayButton() {
        btnPlay = (ImageView) mRootView.findViewById(R.id.btnPlayPause);
        btnPlay.requestFocus();
        btnPlay.setOnClickListener(v -> {
            if (Utils.isNetworkConnected()){
                if (Utils.isEveningMeetingTime()) {
                    if (Utils.validStr(eveningMeetingVideoId)) {
                        Intent intent;
                        if(Constants.SPROUT_VIDEO.equals(playerType)) {
                            intent = new Intent(getActivity(), EveningMeetingSproutPlayer.class);
                        }
                        else if(Constants.BRIGHTCOVE_PLAYER.equals(playerType)){
                            intent = new Intent(getActivity(), EveningMeetingPlayerPage.class);
                        }
                        else {
                            intent = new Intent(getActivity(), EveningMeetingPlayerPage.class);
                        }
                        // Both player activities receive the id under the same "videoId" key.
                        intent.putExtra("videoId",eveningMeetingVideoId);
                        startActivity(intent);
                    }
                } else {
                    showAlertDialog("The Evening Meeting will start at 6:40 PM");
                }

            } else {
                showAlertDialog(getString(R.string.network_error));
            }
        });
    }

    /**
     * Anchors the popup to the root view of meditationListLayout in the activity; the dismiss
     * callback does nothing.
     */
    private void showAlertDialog(String msg) {
        PopUpDialog.createAlert(getActivity(),
                getActivity().findViewById(R.id.meditationListLayout).getRootView(),
                msg, ()-> {
                });
    }

    /**
     * Superscripts the last character and sets it to 8 dp. For a 12-character string, both spans
     * cover index 11 to 12. The string needs at least one character, because an empty one gives a
     * start of -1.
     */
    private void setSuperScriptText(TextView textView, int resourceId){
        String str = getResources().getString(resourceId);
        SpannableString spannable = new SpannableString(str);

        SuperscriptSpan superscriptSpan = new SuperscriptSpan();
        spannable.setSpan(superscriptSpan, str.length()-1,str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(8, true);
        spannable.setSpan(absoluteSizeSpan, str.length()-1, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spannable);
    }


    /**
     * Only stores the type and registers no observers, unlike the fetch in onCreateView; calling
     * it again in onResume keeps the play button's choice current.
     */
    private void fetchAndStorePlayerType(){
        AuthFirebaseService.getInstance().getVideoPlayerType(onSuccess -> {
            playerType = onSuccess;
            Log.d(TAG, "Fetched playerType: "+ playerType);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        fetchAndStorePlayerType();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
