/*
 * Fragment showing every tarot card in a grid. On creation it asks the detail view model to load
 * all card details and observes the card list into the adapter; a failed load shows an alert that
 * closes the host activity. Tapping a card stores it as a one-card selection in the repository and
 * opens TarotSingleCardView when online. setAllCardsListView must run before
 * setViewModelObservers, because the observer uses the adapter created there.
 */
package com.meldalio.iosho.tarot.pages;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.MessageUtil;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.iMeditate.pages.BaseFragment;
import com.meldalio.iosho.tarot.adapters.AllCardsListViewAdapter;
import com.meldalio.iosho.tarot.models.CardStateData;
import com.meldalio.iosho.tarot.services.TarotDataService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TarotAllCardsLayoutPage extends BaseFragment {

    TarotDetailPageViewModel tarotDetailPageViewModel;
    AllCardsListViewAdapter allCardsListAdapter;
    private View rootView;

    public TarotAllCardsLayoutPage() {
        // Required empty public constructor
    }

    /**
     * A view model passed here is kept only in a field, so the fragment manager's re-creation
     * through the empty constructor loses it.
     */
    public TarotAllCardsLayoutPage(TarotDetailPageViewModel tarotDetailPageViewModel) {
        this.tarotDetailPageViewModel = tarotDetailPageViewModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tarot_all_cards, container, false);
        // A page rebuilt by the fragment manager gets the host's view model.
        if (tarotDetailPageViewModel == null) tarotDetailPageViewModel = ((TarotDetailPage) getActivity()).getViewModel();
        // Hides the info button in the host activity's layout, so the host must contain that view.
        getActivity().findViewById(R.id.btnInfoZenTarotDetail).setVisibility(View.GONE);
        setAllCardsListView();
        setViewModelObservers();
        return rootView;
    }

    private void setAllCardsListView() {
        // Each view creation starts a fresh load with languageChanged false. The returned LiveData
        // is new per call and is observed with the view's lifecycle, so its observer goes away
        // with the view.
        tarotDetailPageViewModel
                .loadAllCardDetails(false)
                .observe(getViewLifecycleOwner(), val -> {
                    if (!val) {
                        showAlertMsg();
                    }
                });
        RecyclerView allCardsListView = (RecyclerView) rootView.findViewById(R.id.allCardsListView);
        allCardsListView.setNestedScrollingEnabled(false);
        // The column count comes from Utils.calculateNoOfColumns, given the context and 70.
        allCardsListView.setLayoutManager(new GridLayoutManager(getActivity(), Utils.calculateNoOfColumns(getContext(), 70)));
        allCardsListAdapter = new AllCardsListViewAdapter(getContext());
        allCardsListView.setAdapter(allCardsListAdapter);
        allCardsListAdapter.setItemClickListener(v -> {
            // The ViewHolder is read from the clicked view's tag, so the adapter must set each
            // item view's tag to its holder.
            AllCardsListViewAdapter.ViewHolder holder = (AllCardsListViewAdapter.ViewHolder) v.getTag();
            // Get the selected card
            List<CardStateData> spreadCards = new ArrayList<>();
            CardStateData cardStateData = new CardStateData();
            // The card index is the deck index of the card shown, found by name, since a shuffle
            // reorders the list. The description is empty because the card is not part of a spread.
            cardStateData.cardIndex = Arrays.asList(getResources().getStringArray(TarotDataService.getInstance().getAllCardNameResource())).indexOf(allCardsListAdapter.allCardListItems.get(holder.position).getTitle());
            cardStateData.layoutDescription = "";
            spreadCards.add(cardStateData);
            // The selection goes to TarotRepository through the view model, not into
            // spreadCardListItems. It is stored even when offline.
            tarotDetailPageViewModel.setSelectedSpreadCards(spreadCards);
            if (Utils.isNetworkConnected()) {
                Intent intent = new Intent(getActivity(), TarotSingleCardView.class);
                getActivity().startActivity(intent);
            } else {
                Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showAlertMsg() {
        MessageUtil.getInstance(getActivity()).showAttentionMessages(getString(R.string.error_something_went_wrong), () -> {
            // The dismiss callback can run after the fragment has left its activity, so it returns
            // early in that case.
            if (getActivity() == null) {
                return;
            }
            // Close the screen
            getActivity().finish();
        });
    }

    private void setViewModelObservers() {
        // Every new list, including results from shuffleAllCards, replaces the adapter's items.
        tarotDetailPageViewModel.getAllCardsListItems().observe(getViewLifecycleOwner(), allCardsListAdapter::setAllCardListItems);
    }
}
