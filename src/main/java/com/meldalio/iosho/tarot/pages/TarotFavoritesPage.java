/*
 * Shows the favourite cards of the currently selected tarot app and opens a single-card view when
 * one is tapped. It gets the shared view model from its host TarotHomePage in onCreate, asks it to
 * load favourites when the view is built and again on every resume, and observes the favourites
 * list to fill a RecyclerView adapter. Each update keeps only entries whose flag is 0 in the Zen
 * app or 1 otherwise. Depending on whether any entries remain, it shows either the list or a
 * no-favourites message.
 */
package com.meldalio.iosho.tarot.pages;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.iMeditate.pages.BaseFragment;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.tarot.adapters.FavoritesListviewAdapter;
import com.meldalio.iosho.tarot.models.CardStateData;
import com.meldalio.iosho.tarot.models.FavoriteCard;
import com.meldalio.iosho.tarot.services.TarotDataService;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Page to display user selected card as favorites.
 */
public class TarotFavoritesPage extends BaseFragment {

    private View rootView;

    private FavoritesListviewAdapter favoritesListviewAdapter;
    /**
     * Owned by the host activity and shared with the other tab pages; it stays null when the
     * fragment's activity is not a TarotHomePage.
     */
    private TarotHomePageViewModel tarotHomePageViewModel;

    RecyclerView favoritesListView;

    TextView noFavoritesTextView;

    /**
     * Creates the page with an empty arguments bundle; no arguments are read back anywhere in this
     * class.
     */
    public static TarotFavoritesPage newInstance() {
        final Bundle args = new Bundle();
        final TarotFavoritesPage fragment = new TarotFavoritesPage();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() != null && getActivity() instanceof TarotHomePage) {
            tarotHomePageViewModel = ((TarotHomePage) getActivity()).getViewModel();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_tarot_favorites, container, false);

        noFavoritesTextView = rootView.findViewById(R.id.noFavoritesTextView);
        noFavoritesTextView.setText(TarotDataService.getInstance().getNoFavoriteText());

        // The text colour matches the toolbar colour TarotHomePage uses for the same app: lipstick
        // for Zen, bright orange otherwise.
        if (iOSHO.getInstance().getTarotAppName().equals(Config.TarotApp.ZEN)) {
            noFavoritesTextView.setTextColor(getResources().getColor(R.color.lipstick));
        } else {
            noFavoritesTextView.setTextColor(getResources().getColor(R.color.bright_orange));
        }

        // The list and adapter are built before observers are attached, so the first favourites
        // emitted have an adapter to land in.
        setFavoritesListView();

        // The observer filters with java.util.stream, which needs API 24 (N); below that level no
        // observer is attached and the adapter receives nothing from this page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setViewModelObservers();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on each return to the foreground, so the list reflects favourites changed while
        // the page was hidden.
        tarotHomePageViewModel.loadFavoriteCards();
    }

    /**
     * Set up data and click listener for Favorites page.
     */
    private void setFavoritesListView() {

        // Starts the load before the list view exists; results arrive later through the observer
        // set in setViewModelObservers.
        tarotHomePageViewModel.loadFavoriteCards();

        favoritesListView = rootView.findViewById(R.id.favoritesListView);

        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        favoritesListView.setLayoutManager(layoutManager);

        favoritesListviewAdapter = new FavoritesListviewAdapter(getContext());
        favoritesListView.setAdapter(favoritesListviewAdapter);

        favoritesListviewAdapter.setItemClickListener(view -> {
            // The cast relies on the adapter setting each row's ViewHolder as the clicked view's
            // tag.
            final FavoritesListviewAdapter.ViewHolder holder = (FavoritesListviewAdapter.ViewHolder) view.getTag();

            // A one-card spread is built from the favourite's card index with an empty layout
            // description and stored in the shared view model; this happens even when there is no
            // network and the single-card screen is not opened.
            List<CardStateData> cardStateDataList = new ArrayList<>();
            CardStateData cardStateData = new CardStateData();
            cardStateData.cardIndex = holder.favoriteListItem.getCardIndex();
            cardStateData.layoutDescription = "";
            cardStateDataList.add(cardStateData);

            tarotHomePageViewModel.setSelectedSpreadCards(cardStateDataList);

            if (Utils.isNetworkConnected()) {
                final Intent intent = new Intent(getActivity(), TarotSingleCardView.class);
                getActivity().startActivity(intent);
            } else {
                Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Set view model observers.
     */
    private void setViewModelObservers() {
        // Bound to the view lifecycle, so the observer is dropped when the view is destroyed and
        // each onCreateView attaches one new observer.
        tarotHomePageViewModel.getFavoriteCards().observe(getViewLifecycleOwner(), listViewItems -> {
            final List<FavoriteCard> favorites;

            // For example, favourites flagged [0, 1, 0] give two rows in the Zen app and one row
            // in the other app.
            if (iOSHO.getInstance().getTarotAppName().equals(Config.TarotApp.ZEN)) {
                // Get Zen cards
                favorites = listViewItems.stream()
                        .filter(listViewItem -> (listViewItem.getFlag() == 0))
                        .collect(Collectors.toList());

                // An empty filtered list hides the RecyclerView and shows the no-favourites text
                // instead.
                if (favorites.size() > 0) {
                    noFavoritesTextView.setVisibility(View.GONE);
                    favoritesListView.setVisibility(View.VISIBLE);
                } else {
                    noFavoritesTextView.setVisibility(View.VISIBLE);
                    favoritesListView.setVisibility(View.GONE);
                }

                favoritesListviewAdapter.setFavoritesListItems(favorites);

            } else {
                // Get Trans cards
                favorites = listViewItems.stream()
                        .filter(listViewItem -> (listViewItem.getFlag() == 1))
                        .collect(Collectors.toList());

                if (favorites.size() > 0) {
                    noFavoritesTextView.setVisibility(View.GONE);
                    favoritesListView.setVisibility(View.VISIBLE);
                } else {
                    noFavoritesTextView.setVisibility(View.VISIBLE);
                    favoritesListView.setVisibility(View.GONE);
                }

                favoritesListviewAdapter.setFavoritesListItems(favorites);
            }
        });
    }
}
