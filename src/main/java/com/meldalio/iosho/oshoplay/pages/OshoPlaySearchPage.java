/*
 * Drives the search screen of the play section by showing results that the shared view model
 * publishes and by routing taps on them to the album screen. The host activity supplies the view
 * model in onCreate, and onCreateView builds three lists, each with its own adapter. It then
 * observes the view model's search result and toggles between the prompt layout and the results
 * layout. Each result tap closes the keyboard, packs the tapped item's id and an album or player
 * page type into a bundle, and starts OshoPlayAlbumActivity only when the network is up.
 */
package com.meldalio.iosho.oshoplay.pages;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.iMeditate.pages.BaseFragment;
import com.meldalio.iosho.oshoplay.adapters.SearchPageAdapter;

public class OshoPlaySearchPage extends BaseFragment {
    /**
     * One adapter per result section (playlists, series, talks). Each is rebuilt whenever the view
     * is created and is fed the whole search response, which it narrows by its album type.
     */
    private SearchPageAdapter searchedPlaylistAdapter;
    private SearchPageAdapter searchedSeriesListAdapter;
    private SearchPageAdapter searchedTalksAdapter;
    private TextView tracksTitle, seriesTitle, talksTitle;
    private LinearLayout searchResultLayout, searchTextLayout;
    private View rootView;
    private OshoPlayViewModel mOshoPlayViewModel;

    /**
     * Takes the view model from the host activity, not from a provider, so this page and the
     * activity share the same search and loading state. The cast means the page must be hosted by
     * OshoPlayActivity.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOshoPlayViewModel = ((OshoPlayActivity) getActivity()).getViewModel();
    }

    public OshoPlaySearchPage() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The views must be looked up and setSearchResultList must run before the observer is
        // registered, since the observer calls the adapters and the title views directly.
        rootView = inflater.inflate(R.layout.osho_play_search_page, container, false);
        tracksTitle = rootView.findViewById(R.id.tracksTitle);
        seriesTitle = rootView.findViewById(R.id.seriesTitle);
        talksTitle = rootView.findViewById(R.id.talksTitle);
        searchTextLayout = rootView.findViewById(R.id.searchTextLayout);
        searchResultLayout = rootView.findViewById(R.id.searchResultLayout);
        setSearchResultList();
        // Reads the view model again if onCreate left it null, because the observe call below
        // would otherwise fail.
        if (mOshoPlayViewModel == null) {
            mOshoPlayViewModel = ((OshoPlayActivity) getActivity()).getViewModel();
        }
        // Bound to the view's lifecycle, not the fragment's, so the observer is dropped when the
        // view is destroyed and is added afresh when the view is recreated.
        mOshoPlayViewModel.searchResult.observe(getViewLifecycleOwner(), searchResult -> {
            // A response whose searched records are null counts as "no results" and restores the
            // search prompt rather than showing empty sections.
            if (searchResult.getSearchedRecords() != null) {
                searchTextLayout.setVisibility(View.GONE);
                searchResultLayout.setVisibility(View.VISIBLE);
                // Each section title shows only when its list is non-empty. For example, 2
                // playlists, 0 series and 3 talks show the tracks and talks titles and hide the
                // series title. The adapters still receive the full response either way.
                tracksTitle.setVisibility(searchResult.getSearchedRecords().getPublicPlaylist().size() > 0 ?
                        View.VISIBLE : View.GONE);
                searchedPlaylistAdapter.setSearchedPlaylist(searchResult);
                seriesTitle.setVisibility(searchResult.getSearchedRecords().getSeriesList().size() > 0 ? View.VISIBLE :
                        View.GONE);
                searchedSeriesListAdapter.setSearchedSeriesList(searchResult);
                talksTitle.setVisibility(searchResult.getSearchedRecords().getTalks().size() > 0 ? View.VISIBLE :
                        View.GONE);
                searchedTalksAdapter.setSearchedTalks(searchResult);
            } else {
                // All three adapters are cleared so stale rows from an earlier search do not stay
                // behind the hidden results layout.
                searchedPlaylistAdapter.clearAll();
                searchedSeriesListAdapter.clearAll();
                searchedTalksAdapter.clearAll();
                searchTextLayout.setVisibility(View.VISIBLE);
                searchResultLayout.setVisibility(View.GONE);
            }
            // Runs on every emission, in both branches, to end the loading state that the view
            // model raised when the search started.
            mOshoPlayViewModel.setLoadingStatus(false, "onSearchResult");
        });
        return rootView;
    }


    /**
     * Wires each RecyclerView to its adapter and click handler. The three click handlers differ
     * only in the album type, page type and id source they put in the bundle.
     */
    private void setSearchResultList() {
        RecyclerView playlistList = rootView.findViewById(R.id.playlistSearchList);
        RecyclerView seriesList = rootView.findViewById(R.id.seriesSearchList);
        RecyclerView talksList = rootView.findViewById(R.id.talkSearchList);
        searchedPlaylistAdapter = new SearchPageAdapter(getContext(), Config.AlbumType.USER_PLAYLIST);
        searchedSeriesListAdapter = new SearchPageAdapter(getContext(), Config.AlbumType.SERIES_PLAYLIST);
        searchedTalksAdapter = new SearchPageAdapter(getContext(), Config.AlbumType.TALKS_PLAYLIST);
        playlistList.setLayoutManager(new LinearLayoutManager(getActivity()));
        playlistList.setAdapter(searchedPlaylistAdapter);
        searchedPlaylistAdapter.setItemClickListener(view -> {
            ((OshoPlayActivity) getActivity()).closeKeyboard(getActivity().findViewById(R.id.toolbarSearch));
            // Each row view carries its ViewHolder as its tag; the handler depends on that to
            // reach the bound playlist.
            SearchPageAdapter.ViewHolder vh = (SearchPageAdapter.ViewHolder) view.getTag();
            Bundle bundle = new Bundle();
            bundle.putSerializable("pageType", Config.AlbumDetailFragment.ALBUM_DETAIL);
            // A playlist result opens as a TOP_PICKS album detail, not as USER_PLAYLIST, the type
            // its adapter was built with.
            bundle.putSerializable("albumType", Config.AlbumType.TOP_PICKS);
            bundle.putString("albumId", vh.playlist.getId());
            // Without a connection only a short toast is shown and no activity starts; the
            // keyboard has already been closed by then.
            if (Utils.isNetworkConnected()) {
                Intent intent = new Intent(getActivity(), OshoPlayAlbumActivity.class);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            } else
                Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
        });
        seriesList.setLayoutManager(new LinearLayoutManager(getActivity()));
        seriesList.setAdapter(searchedSeriesListAdapter);
        searchedSeriesListAdapter.setItemClickListener(view -> {
            ((OshoPlayActivity) getActivity()).closeKeyboard(getActivity().findViewById(R.id.toolbarSearch));
            SearchPageAdapter.ViewHolder vh = (SearchPageAdapter.ViewHolder) view.getTag();
            Bundle bundle = new Bundle();
            bundle.putSerializable("pageType", Config.AlbumDetailFragment.ALBUM_DETAIL);
            // Series results open the album detail page with the SERIES album type and the series
            // id.
            bundle.putSerializable("albumType", Config.AlbumType.SERIES);
            bundle.putString("albumId", vh.series.getId());
            if (Utils.isNetworkConnected()) {
                Intent intent = new Intent(getActivity(), OshoPlayAlbumActivity.class);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            } else
                Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();

        });
        talksList.setLayoutManager(new LinearLayoutManager(getActivity()));
        talksList.setAdapter(searchedTalksAdapter);
        searchedTalksAdapter.setItemClickListener(view -> {
            ((OshoPlayActivity) getActivity()).closeKeyboard(getActivity().findViewById(R.id.toolbarSearch));
            SearchPageAdapter.ViewHolder vh = (SearchPageAdapter.ViewHolder) view.getTag();
            Bundle bundle = new Bundle();
            // Talk results go straight to the PLAYER page instead of an album detail, using the
            // talk's id as the album id.
            bundle.putSerializable("pageType", Config.AlbumDetailFragment.PLAYER);
            bundle.putSerializable("albumType", Config.AlbumType.TALKS_PLAYLIST);
            bundle.putString("albumId", vh.talk.getId());
            if (Utils.isNetworkConnected()) {
                Intent intent = new Intent(getActivity(), OshoPlayAlbumActivity.class);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            } else
                Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
        });
    }
}
