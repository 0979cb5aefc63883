/*
 * Builds the video home screen: a horizontal topic strip, a vertical list of categorized videos, a
 * pager of recent uploads and a search overlay, all fed by LiveData from OshoTvListViewModel.
 * onCreate wires the adapters first, then the toolbar, search page and observers, because the
 * toolbar's startup click and the observers use fields the earlier steps set. The Discover and My
 * List tabs share the view model's one video list and one topic list, so observers and click
 * handlers read which tab is selected to decide what to show and which load to call. Tapping a
 * video in the list, pager or search opens OshoTvActivity with its id, but only while the network
 * is connected.
 */
package com.meldalio.iosho.tv.pages;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.common.menu.pages.MenuPage;
import com.meldalio.iosho.common.settings.pages.SettingsActivity;
import com.meldalio.iosho.tv.adapters.OshoTvCategoryListAdapter;
import com.meldalio.iosho.tv.adapters.OshoTvRecentUploadPagerAdapter;
import com.meldalio.iosho.tv.adapters.OshoTvSearchListAdapter;
import com.meldalio.iosho.tv.adapters.OshoTvVideoCategorizedAdapter;
import com.meldalio.iosho.tv.models.OshoTvVideo;

import java.util.List;

public class OshoTvHomeActivity extends MenuPage {

    private static final String TAG = OshoTvHomeActivity.class.getSimpleName();
    private RecyclerView oshoTvCategoryList;
    private OshoTvVideoCategorizedAdapter categorizedAdapter;
    private OshoTvCategoryListAdapter listAdapter;
    private OshoTvListViewModel viewModel;
    private ProgressBar progressBar;

    private View layoutLatestUpload;
    private OshoTvRecentUploadPagerAdapter pagerAdapter;
    private ViewPager2.OnPageChangeCallback recentPageChangeCallback;
    private TextView textAddFavs;

    private View tvSearchLayout;
    private EditText editTextSearchBar;
    private TextView searchTextInfo;
    private OshoTvSearchListAdapter searchListAdapter;
    private TextView tabDiscover, tabMyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.osho_tv_home_page);
        super.setHomeMenu(Config.App.OSHO_TV);

        // The ViewModelProvider returns the same instance after a configuration change, so the API
        // download started in the view model's constructor runs once per store and not on every
        // rotation.
        viewModel =  new ViewModelProvider(getViewModelStore(), new OshoTvViewModelFactory(this)).get(OshoTvListViewModel.class);
        progressBar = findViewById(R.id.progressBar);
        layoutLatestUpload = findViewById(R.id.layoutLatestUpload);
        textAddFavs = findViewById(R.id.textAddFavs);
        tvSearchLayout = findViewById(R.id.tvSearchLayout);

        // Order matters: setToolBar's performClick calls listAdapter, so setTopicMenu must run
        // first, and the observers read tabMyList, searchTextInfo and searchListAdapter, so they
        // are attached last.
        setTopicMenu();
        setVideoList();
        setToolBar();
        setSearchPage();
        setViewModelObservers();
    }

    private void setViewModelObservers(){
        viewModel.getTopics().observe(this,(list)->{
            listAdapter.notifyDataChanged(list);
        });

        viewModel.getVideoList().observe(this,(list)->{

            // The empty message appears only on My List; on Discover a null or empty list still
            // leaves the topic strip visible. A null list is passed on to the adapter as it is.
            if(tabMyList.isSelected() && (list==null || list.size()==0)){
                textAddFavs.setVisibility(View.VISIBLE);
                oshoTvCategoryList.setVisibility(View.GONE);
            }else {
                textAddFavs.setVisibility(View.GONE);
                oshoTvCategoryList.setVisibility(View.VISIBLE);
            }
            categorizedAdapter.notifyDataChanged(list);
        });

        // Each non-empty emission rebuilds the whole pager through setRecentList.
        viewModel.getRecentVideoList().observe(this,(list)->{
            if(list.size()>0) {
                setRecentList(list);
                layoutLatestUpload.setVisibility(View.VISIBLE);
            }else{
                layoutLatestUpload.setVisibility(View.GONE);
            }
        });

        // Every load in the view model that writes this flag shares it, so the bar shows whatever
        // state the most recent writer reported.
        viewModel.getLoadStatus().observe(this,(status)->{
            if(status){
                progressBar.setVisibility(View.VISIBLE);
            }else{
                progressBar.setVisibility(View.GONE);
            }
        });

        viewModel.getSearchList().observe(this,(list)->{
            // For empty or null results, the hint depends on the search bar: empty text shows the
            // search prompt, typed text shows the not-found message.
            if(list!=null && list.size()>0){
                searchTextInfo.setVisibility(View.GONE);
            }else {
                if(editTextSearchBar==null || editTextSearchBar.getText().length()<=0) {
                    searchTextInfo.setText(R.string.search_osho_videos);
                }else{
                    searchTextInfo.setText(R.string.couldnt_find);
                }
                searchTextInfo.setVisibility(View.VISIBLE);
            }
            searchListAdapter.notifyDataChanged(list,null);
        });

        viewModel.onApiError().observe(this,(error)->{
            // The root view of the header layout is given to handleApiError as the view to report
            // against.
            Utils.handleApiError(this,findViewById(R.id.header_layout).getRootView(),error,false);
        });
    }

    @Override
    public void showMenu(boolean visibility){
        super.showMenu(visibility);
    }

    private void setToolBar(){

        tabDiscover= findViewById(R.id.tabDiscover);
        tabMyList= findViewById(R.id.tabMyList);
        ImageView tabSearch= findViewById(R.id.tabSearchOshoTv);

        // Opening search clears old results with an empty-keyword load. setText("") then fires
        // afterTextChanged, which issues a second empty-keyword load.
        tabSearch.setOnClickListener(v->{
            viewModel.loadVideoByKeyword("");
            editTextSearchBar.setText("");
            tvSearchLayout.setVisibility(View.VISIBLE);
            editTextSearchBar.requestFocus();
            // The menu stays hidden while the overlay is open. The close button in setSearchPage
            // shows it again.
            showMenu(false);
            showKeyboard();
        });

        tabDiscover.setOnClickListener(mTabClickListener);
        tabMyList.setOnClickListener(mTabClickListener);
        // At startup neither tab is selected yet, so this click always runs the Discover branch.
        // Its loadData call does nothing until the view model has finished its first load, and
        // that load calls loadData itself.
        tabDiscover.performClick();

        findViewById(R.id.btnBackTvHome).setOnClickListener((v)->onBackPressed());

    }

    private void setSearchPage(){

        editTextSearchBar = findViewById(R.id.editTextSearchBar);
        editTextSearchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void afterTextChanged(Editable editable) {
               // Every edit starts a new keyword load. Results come back through getSearchList and
               // replace whatever an earlier edit produced.
               if(editable!=null && editable.length()>=1) {
                   viewModel.loadVideoByKeyword(editable.toString());
               }else{
                   viewModel.loadVideoByKeyword("");
               }
            }
        });

        searchTextInfo = findViewById(R.id.searchTextInfo);
        findViewById(R.id.btnCloseTvSearch).setOnClickListener((view)->{
            tvSearchLayout.setVisibility(View.GONE);
            showMenu(true);
            closeKeyboard(view);
        });

        RecyclerView recyclerViewSearch = findViewById(R.id.recyclerViewTvSearch);
        recyclerViewSearch.setLayoutManager(new LinearLayoutManager(this));
        searchListAdapter = new OshoTvSearchListAdapter(this,true);
        recyclerViewSearch.setAdapter(searchListAdapter);
        searchListAdapter.setItemClickListener((item)->{
           // Each search row's tag holds its ViewHolder, which carries the video whose id is
           // opened.
           OshoTvSearchListAdapter.ViewHolder viewHolder =  (OshoTvSearchListAdapter.ViewHolder) item.getTag();
           showVideoDetails(viewHolder.video.getVideoId());
        });
    }

    /**
     * Both fonts are loaded from assets on every tab click. The selected tab gets the Black face
     * and the other tab the ExtraBold face.
     */
    private final  View.OnClickListener mTabClickListener  = new View.OnClickListener(){

        @Override
        public void onClick(View view) {

            Typeface typefaceBlack = Typeface.createFromAsset(getAssets(), "fonts/NunitoSans-Black.ttf");
            Typeface typefaceExtraBold = Typeface.createFromAsset(getAssets(), "fonts/Nunito-ExtraBold.ttf");

            switch (view.getId()){
                case R.id.tabDiscover:
                    // Clicking the tab that is already selected does nothing, so no reload
                    // happens.
                    if(!tabDiscover.isSelected()) {
                        tabDiscover.setSelected(true);
                        tabMyList.setSelected(false);
                        tabDiscover.setTypeface(typefaceBlack);
                        tabMyList.setTypeface(typefaceExtraBold);
                        viewModel.loadData();
                        // The topic highlight goes back to the first entry, matching the "All"
                        // load that loadData requests.
                        listAdapter.setSelectedPostion(0);
                    }
                        break;

                case R.id.tabMyList:
                    if(!tabMyList.isSelected()) {
                        tabMyList.setSelected(true);
                        tabDiscover.setSelected(false);
                        tabMyList.setTypeface(typefaceBlack);
                        tabDiscover.setTypeface(typefaceExtraBold);
                        // My List loads the user's topics and their "All" videos. The
                        // recent-upload pager belongs to Discover only, so it is hidden here.
                        viewModel.loadTopicsForUserlist();
                        viewModel.loadUserVideoList();
                        layoutLatestUpload.setVisibility(View.GONE);
                        listAdapter.setSelectedPostion(0);
                    }
                    break;
                }

            }
    };

    private void setTopicMenu(){

        oshoTvCategoryList = findViewById(R.id.recyclerViewOshoTvCategoryList);
        oshoTvCategoryList.setHasFixedSize(true);
        oshoTvCategoryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false));

        listAdapter = new OshoTvCategoryListAdapter(this);
        oshoTvCategoryList.setAdapter(listAdapter);

        // Each topic row's tag holds its ViewHolder, and its postion indexes the adapter's
        // topicList.
        listAdapter.setItemClickListener((view)->{
            OshoTvCategoryListAdapter.ViewHolder viewHolder =  (OshoTvCategoryListAdapter.ViewHolder)view.getTag();
            listAdapter.setSelectedPostion(viewHolder.postion);

            String topic =listAdapter.topicList.get(viewHolder.postion);

            // The pager shows only for "All" under Discover. For example, "All" under My List, or
            // any other topic under Discover, hides it.
            if(topic.equals("All") && tabDiscover.isSelected()){
                layoutLatestUpload.setVisibility(View.VISIBLE);
            }else{
                layoutLatestUpload.setVisibility(View.GONE);
            }

            // The same topic string goes to the user-list query or the full catalogue query,
            // depending on the selected tab.
            if(tabMyList.isSelected()){
                viewModel.loadUserVideoByTopic(topic);
            }else {
                viewModel.loadVideoByTopic(topic);
            }

        });

    }

    private void setVideoList(){

            RecyclerView recyclerView = findViewById(R.id.listViewOshoTvVideoList);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
            OshoTvVideoCategorizedAdapter tvVideoListViewAdapter = new OshoTvVideoCategorizedAdapter(this);
            recyclerView.setAdapter(tvVideoListViewAdapter);
            // Kept in a field so the video list observer can push new data into this adapter.
            this.categorizedAdapter = tvVideoListViewAdapter;

            tvVideoListViewAdapter.setItemClickListener((view)->{
                OshoTvVideoCategorizedAdapter.ChildViewHolder viewHolder =  (OshoTvVideoCategorizedAdapter.ChildViewHolder) view.getTag();
                showVideoDetails(viewHolder.video.getVideoId());
            });

    }

    /**
     * Opens the player with the id and deepLink set to false. Without a network it shows a toast
     * and opens nothing.
     */
    private void showVideoDetails(String videoId){
        if(Utils.isNetworkConnected()){
            Intent intent = new Intent(this, OshoTvActivity.class);
            intent.putExtra("videoId",videoId);
            intent.putExtra("deepLink",false);
            startActivity(intent);
        }else {
            Toast.makeText(this, R.string.no_network,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on every non-empty recent-list emission. Each time it replaces the pager adapter and
     * the page callback, and it reads the title and duration views fresh on each call.
     */
    void setRecentList(List<OshoTvVideo> videoList){

        final TextView title = findViewById(R.id.videoTitleRecent);
        final TextView videoDuration = findViewById(R.id.videoDurationRecent);
        final View imageVideoDuration = findViewById(R.id.imageVideoDurationRecent);

        ViewPager2 viewPager2 = findViewById(R.id.pagerContainer);
        pagerAdapter = new OshoTvRecentUploadPagerAdapter(this,videoList);
        viewPager2.setAdapter(pagerAdapter);
        // With clipping off and up to 5 offscreen pages kept, the neighbouring pages stay laid out
        // and can draw beside the current one, where the transformer below fades and shrinks them.
        viewPager2.setClipChildren(false);
        viewPager2.setOffscreenPageLimit(5);

        CompositePageTransformer composite = new CompositePageTransformer();
        composite.addTransformer(new MarginPageTransformer(40));
        composite.addTransformer((page, position)->{
            // Pages scale and fade linearly with distance from the centre. At position 0 scaleY is
            // 1.0 and alpha 1.0, at ±0.5 they are 0.925 and 0.9, and at ±1 they are 0.85 and 0.8.
            page.setScaleY((float) (0.85f+(1.f-Math.abs(position))*0.15f));
            page.setAlpha(0.8f+(1.f-Math.abs(position))*0.2f);
        });

        viewPager2.setPageTransformer(composite);

        // The previous callback is removed so repeated emissions don't stack several callbacks on
        // the same pager.
        if(recentPageChangeCallback!=null) {
            viewPager2.unregisterOnPageChangeCallback(recentPageChangeCallback);
        }
        recentPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position){
                super.onPageSelected(position);
                // The callback reads the pagerAdapter field, so it always looks up titles in the
                // adapter built on this call.
                title.setText(pagerAdapter.getVideoDetails(position).getVideoTitle());
                videoDuration.setText(pagerAdapter.getVideoDetails(position).getDuration().replaceFirst("^00:",""));
                imageVideoDuration.setVisibility(View.VISIBLE);
            }

        };
        viewPager2.registerOnPageChangeCallback(recentPageChangeCallback);

        pagerAdapter.setItemClickListener((view)->{
            OshoTvVideo video = (OshoTvVideo)view.getTag();
            showVideoDetails(video.getVideoId());
        });

        // The labels for page 0 are filled here at once rather than waiting for a page change.
        // This step is skipped when the adapter has no details for position 0.
        if(pagerAdapter.getVideoDetails(0)!=null) {
            title.setText(pagerAdapter.getVideoDetails(0).getVideoTitle());
            // A leading "00:" is removed, so "00:45:10" becomes "45:10" and "01:00:30" stays as it is.
            videoDuration.setText(pagerAdapter.getVideoDetails(0).getDuration().replaceFirst("^00:",""));
        }
        imageVideoDuration.setVisibility(View.VISIBLE);
    }

    public void showKeyboard(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks the input method to show the keyboard even though no explicit request
        // came from a focused view.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
    }

    public void closeKeyboard(View view){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden using the window token of the clicked close button.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // My List is reloaded on every resume, including the first one after onCreate. Discover
        // keeps the data it already has.
        if(tabMyList.isSelected()){
            viewModel.loadTopicsForUserlist();
            viewModel.loadUserVideoList();
        }
    }

    public void onOptionClick(View view) {
        // Settings opens only when the network is connected. Otherwise a no-network toast is
        // shown.
        if(Utils.isNetworkConnected()){
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
        }else {
            Toast.makeText(this, R.string.no_network,Toast.LENGTH_SHORT).show();
        }
    }

}
