/*
 * Fragment showing a two-column grid of one album type, top picks, categories or series, chosen by
 * the "albumType" argument. It takes the host activity's view model and observes its three lists
 * into three adapters, though only the one matching albumType is attached. Tapping an item opens a
 * detail activity when the network is up. The series grid can also be sorted through the view
 * model. While resumed it hides the host activity's toolbar and options menu, and it shows them
 * again on pause unless isGoBackHome was cleared for forward navigation.
 */
package com.meldalio.iosho.oshoplay.pages;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.common.settings.pages.PopUpDialog;
import com.meldalio.iosho.iMeditate.pages.BaseFragment;
import com.meldalio.iosho.oshoplay.adapters.MusicPageAdapter;

import java.util.concurrent.atomic.AtomicReference;

public class OshoPlayAlbumsListPage extends BaseFragment {

    private View rootView;
    private View toolbar;
    private View oshoPlayToolbar;
    private View oshoPlayOptionsMenu;
    private TextView seeAllAlbumTitle;
    private ImageView btnMore;
    private ImageView btnShare;
    private LinearLayout btnSort;
    private ConstraintLayout sortLayout;
    private MusicPageAdapter seeAllTopPicksPageAdapter;
    private MusicPageAdapter seeAllCategoriesPageAdapter;
    private MusicPageAdapter seeAllSeriesPageAdapter;
    private Config.AlbumType albumType;
    private OshoPlayViewModel oshoPlayViewModel;
    /**
     * Reset to true in onResume. It is set false just before opening the options menu or starting
     * another activity, so that onPause leaves the host toolbar hidden.
     */
    private boolean isGoBackHome = true;
    private String sortBy;
    /**
     * Passed to the sort dialog each time as a mutable holder, starting empty.
     */
    AtomicReference<String> selectedSortBy = new AtomicReference<>("");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be an OshoPlayActivity; any other host throws
        // ClassCastException here.
        oshoPlayViewModel = ((OshoPlayActivity)getActivity()).getViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.osho_play_album_list_page, container, false);
        // setView runs first because it assigns btnSort, which setClickListeners uses, and both
        // need rootView to be inflated.
        setView();
        setClickListeners();
        Bundle bundleData = getArguments();
        if (bundleData != null) {
            // If the arguments lack albumType it stays null, and the switch in setAlbumList then
            // throws NullPointerException.
            albumType = (Config.AlbumType) bundleData.getSerializable("albumType");
        }
        // setAlbumList creates the three adapters that the observer lambdas write into, so it runs
        // before the observers are registered.
        setAlbumList();
        setViewModelObservers();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        isGoBackHome = true;
        // The fragment has its own album toolbar, so the activity-level bar and menu are hidden
        // while it is on screen.
        oshoPlayToolbar.setVisibility(View.GONE);
        oshoPlayOptionsMenu.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // True means the user is leaving back towards home, so the host's bar and menu are brought
        // back.
        if (isGoBackHome) {
            oshoPlayToolbar.setVisibility(View.VISIBLE);
            oshoPlayOptionsMenu.setVisibility(View.VISIBLE);
        }
    }

    private void setView() {
        // These two views belong to the host activity, not to this fragment's layout.
        oshoPlayToolbar = getActivity().findViewById(R.id.oshoPlayToolbar);
        oshoPlayOptionsMenu = getActivity().findViewById(R.id.oshoPlayOptionsMenu);
        sortLayout = rootView.findViewById(R.id.sortLayout);
        toolbar = rootView.findViewById(R.id.albumToolbar);
        seeAllAlbumTitle = toolbar.findViewById(R.id.toolbarAlbumTitle);
        btnShare = toolbar.findViewById(R.id.oshoPlayAlbumShare);
        btnMore = toolbar.findViewById(R.id.oshoPlayAlbumMore);
        btnSort = rootView.findViewById(R.id.btnSort);
        btnShare.setVisibility(View.GONE);
        btnMore.setVisibility(View.VISIBLE);
        btnMore.setOnClickListener(view -> {
            if (getActivity() instanceof OshoPlayActivity) {
                // Clearing the flag keeps the host toolbar hidden if opening the options menu
                // pauses this fragment.
                isGoBackHome = false;
                ((OshoPlayActivity) getActivity()).onOptionClick(view);
            }
        });
    }

    private void setClickListeners() {
        /*Back button functionality*/
        rootView.findViewById(R.id.btnBack).setOnClickListener(view -> {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

            // With entries on the back stack it pops one and also calls onBackPressed; with none
            // it closes the whole activity.
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
                onBackPressed();
            } else {
                getActivity().finish();
            }
        });

        // The dialog reports the chosen label to sortBySeries, which turns it into a sort code.
        btnSort.setOnClickListener(view -> PopUpDialog.showSortDialog(rootView, getActivity(), selectedSortBy, this::sortBySeries));
    }

    private void setViewModelObservers() {
        if (getActivity() != null) {
            // This is a fallback in case onCreate did not set the view model.
            if (oshoPlayViewModel == null && getActivity() instanceof OshoPlayActivity) {
                oshoPlayViewModel = ((OshoPlayActivity)getActivity()).getViewModel();
            }

            if (getActivity() instanceof OshoPlayActivity) {
                // All three lists are observed with the view's lifecycle owner, so the observers
                // end when the view is destroyed. Each list feeds its own adapter even when that
                // adapter is not attached.
                oshoPlayViewModel.getTopPicksList().observe(getViewLifecycleOwner(), topPicksItemLists -> seeAllTopPicksPageAdapter.setTopPickList(topPicksItemLists));
                oshoPlayViewModel.getCategoriesList().observe(getViewLifecycleOwner(), categoriesItemLists -> seeAllCategoriesPageAdapter.setCategoriesList(categoriesItemLists));
                oshoPlayViewModel.getAllSeriesList().observe(getViewLifecycleOwner(), seriesItemLists -> seeAllSeriesPageAdapter.setSeriesList(seriesItemLists));
            }
        }
    }

    /**
     * Maps the dialog label to a code, e.g. "Spoken Date (ASC)" gives "2". "Z to A" and the DESC
     * option get negative codes. Any other label returns without sending a request.
     */
    private void sortBySeries(String sortBy) {
        switch (sortBy) {
            case "Z to A" : this.sortBy = "-1";
                break;
            case "Spoken Date (DESC)" : this.sortBy = "-2";
                break;
            case "A to Z" : this.sortBy = "1";
                break;
            case "Spoken Date (ASC)" : this.sortBy = "2";
                break;
            default: return;
        }
        sortSeries();
    }

    private void sortSeries() {
        // Each call registers a new observer on the returned LiveData. A true value means failure
        // and shows the timeout dialog.
        oshoPlayViewModel.sortSeries(sortBy).observe(getViewLifecycleOwner(), isFailed -> {
            if (isFailed) {
                showTimeOutError();
            }
        });
    }

    private void showTimeOutError() {
        // Without an activity the dialog cannot be shown, so the error is dropped.
        if (getActivity() == null) return;

        PopUpDialog.createTimeoutError(getActivity(), rootView, new PopUpDialog.RetryListener() {
            @Override
            public void onRetry() {
                // Retry sends the request again using the stored sortBy field, so it repeats the
                // last chosen sort.
                sortSeries();
            }

            @Override
            public void onCancel() {
                // Cancelling closes the whole host activity, not just this page.
                getActivity().finish();
            }
        }, 0);
    }

    private void setAlbumList() {
        RecyclerView recyclerView = rootView.findViewById(R.id.seriesList);
        // The grid has two columns, and returning false here stops the RecyclerView from scrolling
        // vertically by itself.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);

        // All three adapters are built every time because the observers write into each of them.
        // The switch then attaches just one.
        seeAllTopPicksPageAdapter = new MusicPageAdapter(getActivity(), Config.AlbumType.TOP_PICKS, false);
        seeAllCategoriesPageAdapter = new MusicPageAdapter(getActivity(), Config.AlbumType.CATEGORIES, false);
        seeAllSeriesPageAdapter = new MusicPageAdapter(getActivity(), Config.AlbumType.SERIES, false);
        // Top picks and categories hide sortLayout, so only the series grid offers sorting.
        switch (albumType) {
            case TOP_PICKS:
                seeAllAlbumTitle.setText(getText(R.string.playlist));
                sortLayout.setVisibility(View.GONE);
                recyclerView.setAdapter(seeAllTopPicksPageAdapter);
                seeAllTopPicksPageAdapter.setItemClickListener(view -> {
                    // The clicked view's tag holds its ViewHolder, which getId uses to find the
                    // item id.
                    MusicPageAdapter.ViewHolder viewHolder = (MusicPageAdapter.ViewHolder) view.getTag();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("pageType", Config.AlbumDetailFragment.ALBUM_DETAIL);
                    bundle.putSerializable("albumType", albumType);
                    bundle.putString("albumId", getId(viewHolder));
                    // The network is checked at click time. When offline, only a toast shows, and
                    // isGoBackHome keeps its value.
                    if (Utils.isNetworkConnected()) {
                        isGoBackHome = false;
                        Intent intent = new Intent(getActivity(), OshoPlayAlbumActivity.class);
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    }else {
                        Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case CATEGORIES:
                seeAllAlbumTitle.setText(getText(R.string.categories));
                sortLayout.setVisibility(View.GONE);
                recyclerView.setAdapter(seeAllCategoriesPageAdapter);
                seeAllCategoriesPageAdapter.setItemClickListener(view -> {
                    MusicPageAdapter.ViewHolder viewHolder = (MusicPageAdapter.ViewHolder) view.getTag();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("pageType", Config.AlbumDetailFragment.CATEGORIES);
                    bundle.putSerializable("albumType", albumType);
                    bundle.putString("albumId", getId(viewHolder));
                    // Only the category route sends this extra flag, and it goes to
                    // OshoPlayCatActivity rather than OshoPlayAlbumActivity.
                    bundle.putBoolean("iscallfromhome",true);
                    if (Utils.isNetworkConnected()) {
                        isGoBackHome = false;
                        Intent intent = new Intent(getActivity(), OshoPlayCatActivity.class);
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    }else {
                        Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case SERIES:
                seeAllAlbumTitle.setText(getText(R.string.series));
                recyclerView.setAdapter(seeAllSeriesPageAdapter);
                seeAllSeriesPageAdapter.setItemClickListener(view -> {
                    MusicPageAdapter.ViewHolder viewHolder = (MusicPageAdapter.ViewHolder) view.getTag();
                    Bundle bundle = new Bundle();
                    // Series items open the same detail page type as top picks.
                    bundle.putSerializable("pageType", Config.AlbumDetailFragment.ALBUM_DETAIL);
                    bundle.putSerializable("albumType", albumType);
                    bundle.putString("albumId", getId(viewHolder));
                    if (Utils.isNetworkConnected()) {
                        isGoBackHome = false;
                        Intent intent = new Intent(getActivity(), OshoPlayAlbumActivity.class);
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    }else {
                        Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }

    /**
     * Reads the id from the item field that matches the holder's albumType. Any type other than
     * TOP_PICKS or CATEGORIES falls to seriesItem.
     */
    private String getId(MusicPageAdapter.ViewHolder viewHolder) {
        String id;
        switch (viewHolder.albumType) {
            case TOP_PICKS:
                id = viewHolder.topPickItem.getId();
                break;
            case CATEGORIES:
                id = viewHolder.categoryItem.getId();
                break;
            default:
                id = viewHolder.seriesItem.getId();
                break;
        }
        return id;
    }
}
