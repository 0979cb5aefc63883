/*
 * Builds the play section's home screen: three horizontal lists (top picks, categories, series),
 * each filled from the host activity's shared view model through LiveData observers. onCreateView
 * must create the three adapters before registering the observers, because each observer writes
 * straight into its adapter. The list fields keep the latest observed data and are read only to
 * decide whether a "see all" tap may navigate. Row taps open detail activities, and "see all" taps
 * ask the host activity to show an album list page; every action first checks the network and
 * shows a toast when it is down.
 */
package com.meldalio.iosho.oshoplay.pages;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.iMeditate.pages.BaseFragment;
import com.meldalio.iosho.oshoplay.adapters.HomePageAdapter;
import com.meldalio.iosho.oshoplay.adapters.HomePageCategoryListAdapter;
import com.meldalio.iosho.oshoplay.models.ExploreList;
import com.meldalio.iosho.oshoplay.models.PublicPlaylist;
import com.meldalio.iosho.oshoplay.models.Series;

import java.util.ArrayList;
import java.util.List;

public class OshoPlayHomePage extends BaseFragment {
    private View rootView;
    private HomePageAdapter homePageAdapter;
    private HomePageCategoryListAdapter categoryAdapter;
    private HomePageAdapter seriesAdapter;
    /**
     * The three lists start empty, so until the first observed value arrives a "see all" tap shows
     * the loading toast instead of navigating.
     */
    private List<PublicPlaylist> topPicksList = new ArrayList<>();
    private List<ExploreList> categoriesList = new ArrayList<>();
    private List<Series> series = new ArrayList<>();
    private OshoPlayViewModel mOshoPlayViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model comes from the host activity so the fragments it hosts share one
        // instance; the cast fails if the fragment is attached to any other activity type.
        mOshoPlayViewModel = ((OshoPlayActivity) getActivity()).getViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.osho_play_home_page, container, false);

        setClickListeners();
        setTopPicksList();
        setCategoriesList();
        setSeriesList();
        // Must run after the three list setups, since the observers call methods on
        // homePageAdapter, categoryAdapter and seriesAdapter, which would still be null before
        // them.
        setViewModelObservers();

        return rootView;
    }

    private void setClickListeners() {
        // With a network connection but a null or empty list, the tap falls through to the loading
        // toast. For example, a tap before top picks are observed has topPicksList of size 0, so
        // only the toast appears. Offline, the no-network toast is shown whatever the list holds.
        rootView.findViewById(R.id.seeAllTopPicks).setOnClickListener(v -> {
            if (Utils.isNetworkConnected()) {
                if (topPicksList != null) {
                    if (topPicksList.size() != 0) {
                        gotoSeeAllAlbumsPage(Config.AlbumType.TOP_PICKS);
                        return;
                    }
                }
                Toast.makeText(getContext(), R.string.LoadingData, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
            }
        });

        rootView.findViewById(R.id.seeAllCategories).setOnClickListener(v -> {
            if (Utils.isNetworkConnected()) {
                if (categoriesList != null) {
                    if (categoriesList.size() != 0) {
                        gotoSeeAllAlbumsPage(Config.AlbumType.CATEGORIES);
                        return;
                    }
                }
                Toast.makeText(getContext(), R.string.LoadingData, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
            }
        });

        rootView.findViewById(R.id.seeAllSeries).setOnClickListener(v -> {
            if (Utils.isNetworkConnected()) {
                if (series != null) {
                    if (series.size() != 0) {
                        gotoSeeAllAlbumsPage(Config.AlbumType.SERIES);
                        return;
                    }
                }
                Toast.makeText(getContext(), R.string.LoadingData, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setViewModelObservers() {
        // Returns without observing when the fragment has no activity, and fetches the view model
        // again if onCreate left it unset.
        if (getActivity() == null) {
            return;
        }
        if (mOshoPlayViewModel == null) {
            mOshoPlayViewModel = ((OshoPlayActivity) getActivity()).getViewModel();
        }

        // Observers are bound to the view's lifecycle, so they are removed when the view is
        // destroyed and a recreated view registers a fresh set. Null emissions are ignored and
        // keep the previous list and adapter contents.
        mOshoPlayViewModel.getTopPicksList().observe(getViewLifecycleOwner(), lists -> {
            if (lists != null) {
                homePageAdapter.setTopPicksList(lists);
                this.topPicksList = lists;
            }
        });
        mOshoPlayViewModel.getCategoriesList().observe(getViewLifecycleOwner(), lists -> {
            if (lists != null) {
                categoryAdapter.setCategoriesList(lists);
                this.categoriesList = lists;
                if (categoriesList != null){
                    // Each non-null categories emission is also passed back to the view model
                    // through saveCategories.
                    mOshoPlayViewModel.saveCategories(categoriesList);
                }
            }
        });
        mOshoPlayViewModel.getSeriesList().observe(getViewLifecycleOwner(), list -> {
            if (list != null) {
                seriesAdapter.setSeries(list);
                this.series = list;
            }
        });
    }

    /**
     * Hands page switching to the host activity, passing the album type so the list page knows
     * which of the three collections to show.
     */
    private void gotoSeeAllAlbumsPage(Config.AlbumType albumType) {
        ((OshoPlayActivity) getActivity()).loadFragment(Config.OshoPlayPage.ALBUM_LIST, albumType);
    }

    private void setTopPicksList() {
        RecyclerView recyclerView = rootView.findViewById(R.id.topPicksList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        homePageAdapter = new HomePageAdapter(getContext(), Config.AlbumType.TOP_PICKS);
        recyclerView.setAdapter(homePageAdapter);
        // The adapter's clicked view must carry its ViewHolder as its tag; the cast relies on
        // that. The bundle keys are plain string literals, so the receiving activity has to read
        // them under exactly these names.
        homePageAdapter.setItemClickListener(view -> {
            if (Utils.isNetworkConnected()) {
                HomePageAdapter.ViewHolder holder = (HomePageAdapter.ViewHolder) view.getTag();
                Bundle bundle = new Bundle();
                bundle.putSerializable("pageType", Config.AlbumDetailFragment.ALBUM_DETAIL);
                bundle.putSerializable("albumType", Config.AlbumType.TOP_PICKS);
                // getId chooses the id source from holder.albumType; this adapter was built with
                // TOP_PICKS, so the id comes from topPickItem.
                bundle.putString("albumId", getId(holder));
                bundle.putString("albumTitle", holder.topPickItem.getName());
                bundle.putString("image", holder.topPickItem.getFilePath());
                Intent intent=new Intent(getActivity(), OshoPlayAlbumActivity.class);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            } else {
                Toast.makeText(getContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setCategoriesList() {
        RecyclerView recyclerView = rootView.findViewById(R.id.categoriesList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        categoryAdapter = new HomePageCategoryListAdapter(getContext());
        recyclerView.setAdapter(categoryAdapter);
        // Category taps open a different activity than album taps and fill the id, title and image
        // from holder.category instead of going through getId.
        categoryAdapter.setItemClickListener(view -> {
            if (Utils.isNetworkConnected()) {
                HomePageCategoryListAdapter.ViewHolder holder = (HomePageCategoryListAdapter.ViewHolder) view.getTag();
                Bundle bundle = new Bundle();
                bundle.putSerializable("pageType", Config.AlbumDetailFragment.CATEGORIES);
                bundle.putSerializable("albumType", Config.AlbumType.CATEGORIES);
                bundle.putString("albumId", holder.category.getId());
                bundle.putString("albumTitle", holder.category.getName());
                bundle.putString("image", holder.category.getFilePath());
                // Only the category path sets this flag, marking that the category screen was
                // opened from the home page.
                bundle.putBoolean("iscallfromhome",true);
                Intent intent= new Intent(getActivity(), OshoPlayCatActivity.class);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            } else {
                Toast.makeText(getContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setSeriesList() {
        RecyclerView eventsList = rootView.findViewById(R.id.seriesList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        eventsList.setLayoutManager(layoutManager);
        seriesAdapter = new HomePageAdapter(getContext(), Config.AlbumType.SERIES);
        eventsList.setAdapter(seriesAdapter);
        // Series taps send only the page type, album type and id, with no title or image, unlike
        // top picks.
        seriesAdapter.setItemClickListener(view -> {
            if (Utils.isNetworkConnected()) {
                HomePageAdapter.ViewHolder holder = (HomePageAdapter.ViewHolder) view.getTag();
                Bundle bundle = new Bundle();
                bundle.putSerializable("pageType", Config.AlbumDetailFragment.ALBUM_DETAIL);
                bundle.putSerializable("albumType", Config.AlbumType.SERIES);
                bundle.putString("albumId", getId(holder));
                Intent intent=new Intent(getActivity(), OshoPlayAlbumActivity.class);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            } else {
                Toast.makeText(getContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Chooses the item whose id identifies the tapped row. A holder with albumType SERIES returns
     * seriesItem's id; any other type, such as TOP_PICKS, falls to the default branch and returns
     * topPickItem's id. So a holder's albumType must match the item it actually holds.
     */
    private String getId(HomePageAdapter.ViewHolder holder) {
        switch (holder.albumType) {
            case SERIES:
                return holder.seriesItem.getId();
            default:
                return holder.topPickItem.getId();
        }
    }
}
