/*
 * Shows one category: it reads the album id, title and image from the fragment arguments, builds
 * the collapsing header, the series list and a suggestion grid, then fills them from LiveData on a
 * ViewModel it borrows from the hosting OshoPlayCatActivity. The detail observer drives most of
 * the page: it totals tracks and duration, loads the sharp and blurred cover images, hands the
 * response to the list adapter, reveals the main layout, hides the progress bar and wires the
 * suggestion grid. Separate observers handle playlist results, a category-added flag and the full
 * category list used for suggestions. The view fields must be bound in setView before any observer
 * can fire, since every observer writes to them.
 */
package com.meldalio.iosho.oshoplay.pages;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.ShareService;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.common.network.models.CommonApiResponse;
import com.meldalio.iosho.common.settings.pages.PopUpDialog;
import com.meldalio.iosho.iMeditate.pages.BaseFragment;
import com.meldalio.iosho.oshoplay.adapters.CategoryDetailPageAdapter;
import com.meldalio.iosho.oshoplay.adapters.LibraryPageAdapter;
import com.meldalio.iosho.oshoplay.adapters.RandomListAdapter;
import com.meldalio.iosho.oshoplay.helpers.SimpleBlurTransformation;
import com.meldalio.iosho.oshoplay.models.ExploreList;
import com.meldalio.iosho.oshoplay.models.Series;
import com.meldalio.iosho.oshoplay.models.UserPlaylist;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class OshoPlayCatDetailPage extends BaseFragment {

    /**
     * albumId, albumTitle and albumImage come from the "albumId", "albumTitle" and "image"
     * argument keys and stay null when the fragment has no arguments; albumId is also what gets
     * shared and what keeps the current category out of the suggestions.
     */
    private String albumId;
    private String albumTitle;
    private String albumImage;
    private View rootView;
    private OshoPlayAlbumViewModel mOshoPlayAlbumViewModel;
    private TextView catAlbumTitle, catTrackCount, catDuration, toolbarAlbumTitle;
    private ImageView imageViewAlbumArt, backgroundAlbumArt;
    private RelativeLayout progressBarPage;
    private LinearLayout catAlbumListLayout;
    private CoordinatorLayout mainLayout;
    private CategoryDetailPageAdapter categoryDetailPageAdapter;
    private RequestOptions options;
    private LibraryPageAdapter libraryPageAdapter;
    private RandomListAdapter youMightLikeListAdapter;
    private List<UserPlaylist> userPlaylists;
    private boolean generatedPlaylist;
    /**
     * Holds the LiveData last observed by loadUserPlaylists, so the next call can detach its
     * observer before subscribing again.
     */
    private LiveData<Boolean> userPlayListData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getActivity() == null) return;
        // The ViewModel belongs to the host activity, so fragment and activity share one instance;
        // a host of any other type would fail this cast.
        mOshoPlayAlbumViewModel = ((OshoPlayCatActivity) getActivity()).getViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built here, before setViewModelObservers, because the detail observer applies these
        // options to the cover image; CenterCrop runs before RoundedCorners(10), so corners are
        // rounded on the cropped image.
        options = new RequestOptions()
                .centerCrop()
                .transform(new CenterCrop(), new RoundedCorners(10))
                .placeholder(R.drawable.osho_play_default_image)
                .error(R.drawable.osho_play_default_image);

        rootView = inflater.inflate(R.layout.osho_play_cat_detail_page, container, false);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            albumId = bundle.getString("albumId");
            albumTitle = bundle.getString("albumTitle");
            albumImage = bundle.getString("image");
        }

        // Created before the observers are registered because the category-list observer writes
        // into this adapter, which can happen before setYouMightLikeList attaches it to its
        // RecyclerView.
        youMightLikeListAdapter = new RandomListAdapter(getActivity(), Config.AlbumType.CATEGORIES);

        // Views are bound and the header and list set up before observers are attached, because
        // observers may fire with values the ViewModel already holds and would then touch unbound
        // views.
        setView();
        setCollapsingLayout();
        setCategoryDetailList();
        setViewModelObservers();

        return rootView;
    }

    private void setView() {
        catAlbumListLayout = rootView.findViewById(R.id.catAlbumListLayout);
        imageViewAlbumArt = rootView.findViewById(R.id.catDetailImageViewAlbumArt);
        backgroundAlbumArt = rootView.findViewById(R.id.backgroundAlbumArt);
        catAlbumTitle = rootView.findViewById(R.id.catDetailAlbumTitle);
        catTrackCount = rootView.findViewById(R.id.catDetailCount);
        catDuration = rootView.findViewById(R.id.catDetailDuration);
        progressBarPage = rootView.findViewById(R.id.progressBarPage);
        mainLayout = rootView.findViewById(R.id.main_layout);
    }

    private void setCollapsingLayout() {
        Toolbar toolbar = rootView.findViewById(R.id.toolbarOshoPlay);
        toolbar.setNavigationIcon(R.drawable.ic_step_back);
        // Back pops the fragment back stack when it has entries and otherwise closes the whole
        // activity.
        toolbar.setNavigationOnClickListener(view -> {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            } else {
                getActivity().finish();
            }
        });

        toolbarAlbumTitle = toolbar.findViewById(R.id.toolbarAlbumTitle);

        CollapsingToolbarLayout mCollapsingToolbarLayout = rootView.findViewById(R.id.collapsingToolBarCatDtlPage);
        mCollapsingToolbarLayout.setExpandedTitleColor(Color.TRANSPARENT);
        mCollapsingToolbarLayout.setCollapsedTitleTextColor(Color.WHITE);

        AppBarLayout mAppBarLayout = rootView.findViewById(R.id.appBarCatDtlPage);
        // The offset is zero when fully expanded and grows negative as the bar collapses, so the
        // title appears only at full collapse: with a scroll range of 300, offset -300 gives 300 -
        // 300 = 0 and shows it, while -120 hides it. The visibility checks keep every scroll
        // callback from resetting the text.
        mAppBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, offset) -> {
            if (Math.abs(offset) - appBarLayout.getTotalScrollRange() == 0) {
                if (toolbarAlbumTitle.getVisibility() != View.VISIBLE) {
                    toolbarAlbumTitle.setVisibility(View.VISIBLE);
                    toolbarAlbumTitle.setText(albumTitle);
                }
            } else {
                if (toolbarAlbumTitle.getVisibility() != View.GONE) {
                    toolbarAlbumTitle.setVisibility(View.GONE);
                }
            }
        });

        ImageView mImageView = toolbar.findViewById(R.id.oshoPlayAlbumShare);
        // Shares by album id only; the last two arguments are passed as null.
        mImageView.setOnClickListener(view -> ShareService.getInstance().shareContent(getActivity(), Config.App.OSHO_PLAY, albumId, null, null));
    }

    private void setCategoryDetailList() {
        RecyclerView recyclerView = rootView.findViewById(R.id.catDetailAlbumList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        categoryDetailPageAdapter = new CategoryDetailPageAdapter(getActivity(), Config.AlbumType.CATEGORIES);
        recyclerView.setAdapter(categoryDetailPageAdapter);

        // Each row carries its ViewHolder as a tag; the tapped series id opens
        // OshoPlayAlbumActivity on its album detail page while the network is connected, otherwise
        // only a toast is shown.
        categoryDetailPageAdapter.setItemPlayClickListener(v -> {
            CategoryDetailPageAdapter.ViewHolder holder = (CategoryDetailPageAdapter.ViewHolder) v.getTag();
            Bundle bundle = new Bundle();
            bundle.putSerializable("pageType", Config.AlbumDetailFragment.ALBUM_DETAIL);
            bundle.putSerializable("albumType", Config.AlbumType.SERIES);
            bundle.putString("albumId", holder.categoryListItem.getId());

            if (Utils.isNetworkConnected()) {
                Intent intent = new Intent(getActivity(), OshoPlayAlbumActivity.class);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            } else
                Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
        });
    }

    private void setViewModelObservers() {
        // Without an activity there is no ViewModel to observe, so nothing is registered.
        if(getActivity() == null) return;

        // Fetches the ViewModel here when onCreate returned early without an activity.
        if (mOshoPlayAlbumViewModel == null)
            mOshoPlayAlbumViewModel = ((OshoPlayCatActivity) getActivity()).getViewModel();

        mOshoPlayAlbumViewModel.getCategoryAddedResponse()
                .observe(this.getViewLifecycleOwner(), categoryAddedResponse -> {
                    // Null means no result yet and is ignored; false shows a generic error, and
                    // true refreshes the user playlists before confirming.
                    if(categoryAddedResponse == null) return;

                    if(!categoryAddedResponse) {
                        Toast.makeText(getContext(), R.string.something_wrong, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    loadUserPlaylists();
                    Toast.makeText(getContext(), R.string.category_added, Toast.LENGTH_SHORT).show();
                });

        mOshoPlayAlbumViewModel.getCategoryAlbumDetail()
                .observe(this.getViewLifecycleOwner(), response -> {
                    // Every detail response also refreshes the playlists, so a timeout reported
                    // there can raise the retry dialog even though the detail itself loaded.
                    loadUserPlaylists();
                    setCategoryTrackCount(response);
                    // The same URL feeds two requests: the rounded cover, and a background shrunk
                    // to 25 by 25, blurred and cross-faded in over 300 ms.
                    String imageUrl = Utils.getImageUrl(albumImage);
                    Glide.with(getContext()).load(imageUrl).apply(options).into(imageViewAlbumArt);
                    Glide.with(getActivity())
                            .load(imageUrl)
                            .thumbnail(0.1f)
                            .override(25, 25)
                            .apply(RequestOptions.bitmapTransform(new SimpleBlurTransformation(25, 4)).
                                    diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false)
                                    .priority(Priority.HIGH))
                            .transition(DrawableTransitionOptions.withCrossFade(300))
                            .into(backgroundAlbumArt);
                    catAlbumTitle.setText(albumTitle);
                    categoryDetailPageAdapter.setCategoryDetail(response);
                    mainLayout.setVisibility(View.VISIBLE);
                    // Only once the detail arrives is the progress bar hidden and the suggestion
                    // grid attached to its RecyclerView; each later response rebinds it.
                    handleProgressBar(false);
                    setYouMightLikeList();
                });

        libraryPageAdapter = new LibraryPageAdapter(getActivity(), true);
        // The latest playlists are kept in userPlaylists and passed to the library adapter.
        mOshoPlayAlbumViewModel.getPlaylists().observe(this.getViewLifecycleOwner(), playlists -> {
            userPlaylists = playlists;
            libraryPageAdapter.setPlaylist(userPlaylists);
        });

        mOshoPlayAlbumViewModel.getAllCategoriesList().observe(this.getViewLifecycleOwner(), categoriesList -> {
            if (categoriesList.size() > 0) {
                Random random = new Random();
                int randomIndex;
                List<ExploreList> randomElements = new ArrayList<>();
                List<Integer> randomIndices = new ArrayList<>();
                // Pick at most as many suggestions as there are other categories
                int eligibleCount = 0;
                for (ExploreList category : categoriesList)
                    if (!category.getId().equals(albumId)) eligibleCount++;
                // Caps suggestions at four, fewer when few other categories exist: six categories
                // including the current one give five eligible and a target of four, while three
                // including it give two.
                int targetCount = Math.min(4, eligibleCount);
                for (int i = 0; i < targetCount; i++) {
                    randomIndex = random.nextInt(categoriesList.size());
                    if (randomIndex < 0 || randomIndex >= categoriesList.size())
                        randomIndex = 1;
                    // A draw that hits the current category or an index already picked is retried
                    // by stepping i back, so exactly targetCount distinct entries end up in
                    // randomElements; targetCount never exceeds the number of eligible entries, so
                    // enough distinct picks exist.
                    if (!categoriesList.get(randomIndex).getId().equals(albumId) && !randomIndices.contains(randomIndex)) {
                        randomElements.add(categoriesList.get(randomIndex));
                        randomIndices.add(randomIndex);
                    } else
                        i--;
                }
                youMightLikeListAdapter.setCategoriesList(randomElements);
                // The section's visibility depends only on the category list being non-empty, not
                // on how many suggestions were picked.
                rootView.findViewById(R.id.youMightLikeLayout).setVisibility(View.VISIBLE);
            } else
                rootView.findViewById(R.id.youMightLikeLayout).setVisibility(View.GONE);
        });
    }

    /**
     * Called with false once the detail has been shown.
     */
    private void handleProgressBar(boolean isShow) {
        if (isShow)
            progressBarPage.setVisibility(View.VISIBLE);
        else
            progressBarPage.setVisibility(View.GONE);
    }

    /**
     * Sums count and duration over every series in the response: series totals of 3 tracks/600 and
     * 5 tracks/900 show 8 and the converted form of 1500. The duration is accumulated in a long
     * before conversion.
     */
    private void setCategoryTrackCount(CommonApiResponse response) {
        int trackCount = 0;
        String convertedDuration;
        long totalDuration = 0;
        for (Series series : response.getSeries()) {
            trackCount += series.getTotal().getCount();
            totalDuration += series.getTotal().getDuration();
        }
        catTrackCount.setText(String.valueOf(trackCount));
        convertedDuration = Utils.convertSecondsToSuitableUnit(totalDuration);
        catDuration.setText(convertedDuration);
    }

    private void loadUserPlaylists() {
        // getViewLifecycleOwner is only valid while the fragment has a view, so calls after the
        // view is gone return early.
        if (getView() == null) return;
        if (mOshoPlayAlbumViewModel == null) {
            if (getActivity() == null) return;
            mOshoPlayAlbumViewModel = ((OshoPlayCatActivity) getActivity()).getViewModel();
        }
        // Detaching the previous LiveData first keeps a single subscription; otherwise each detail
        // response and each retry would leave another observer active.
        if (userPlayListData != null)
            userPlayListData.removeObservers(getViewLifecycleOwner());
        userPlayListData = mOshoPlayAlbumViewModel.getUserPlayList();
        userPlayListData
                .observe(getViewLifecycleOwner(), timeOutError -> {
                    // The emitted Boolean flags a timeout; true opens the retry dialog and false
                    // is ignored.
                    if (timeOutError) {
                        showTimeOutError();
                    }
                });
    }

    private void showTimeOutError() {
        // Retry repeats loadUserPlaylists, which swaps in a fresh subscription; cancel closes the
        // activity.
        PopUpDialog.createTimeoutError(getActivity(), rootView,
                new PopUpDialog.RetryListener() {
                    @Override
                    public void onRetry() {
                        loadUserPlaylists();
                    }

                    @Override
                    public void onCancel() {
                        getActivity().finish();
                    }
                }, 0);
    }

    private void setYouMightLikeList() {
        RecyclerView recyclerContainer = rootView.findViewById(R.id.youMightLikeList);
        // Two columns with vertical scrolling disabled, so the grid does not scroll by itself.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerContainer.setLayoutManager(gridLayoutManager);
        recyclerContainer.setAdapter(youMightLikeListAdapter);

        // Tapping a suggestion starts a new OshoPlayCatActivity with the same argument keys this
        // fragment reads in onCreateView, so it opens that category's detail; without a network
        // connection only a toast appears.
        youMightLikeListAdapter.setItemClickListener(v -> {
            RandomListAdapter.ViewHolder holder = (RandomListAdapter.ViewHolder) v.getTag();
            Bundle bundle = new Bundle();
            bundle.putSerializable("pageType", Config.AlbumDetailFragment.CATEGORIES);
            bundle.putSerializable("albumType", Config.AlbumType.CATEGORIES);
            bundle.putString("albumId", holder.categoryItem.getId());
            bundle.putString("albumTitle", holder.categoryItem.getName());
            bundle.putString("image", holder.categoryItem.getFilePath());

            if (Utils.isNetworkConnected()) {
                Intent intent = new Intent(getActivity(), OshoPlayCatActivity.class);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            } else
                Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
        });
    }

}
