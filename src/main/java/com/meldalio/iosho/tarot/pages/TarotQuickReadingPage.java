/*
 * Shows the quick-reading options as a two-column grid inside the TarotDetailPage activity and
 * turns a tap into a one-card draw. The fragment borrows the activity's view model, asks it to
 * load the list items, and fills the adapter from its LiveData. A tap picks a random card index,
 * stores it with the tapped item's title as the selected spread, then opens the single-card view
 * if the network is up.
 */
package com.meldalio.iosho.tarot.pages;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.iMeditate.pages.BaseFragment;
import com.meldalio.iosho.tarot.adapters.QuickReadingListAdapter;
import com.meldalio.iosho.tarot.adapters.SpacesItemDecoration;
import com.meldalio.iosho.tarot.models.CardStateData;
import com.meldalio.iosho.tarot.services.TarotDataService;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TarotQuickReadingPage extends BaseFragment {

    TarotDetailPageViewModel mTarotDetailPageViewModel;
    QuickReadingListAdapter quickReadingListAdapter;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a TarotDetailPage, or this cast throws ClassCastException; the
        // view model is shared with that activity.
        this.mTarotDetailPageViewModel = ((TarotDetailPage)getActivity()).getViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tarot_quick_reading, container, false);

        // Looked up in the activity's layout, not this fragment's, so the info button stays hidden
        // for the activity while this page is shown.
        View ivInfo =  getActivity().findViewById(R.id.btnInfoZenTarotDetail);
        ivInfo.setVisibility(View.GONE);

        TextView tvSelectIssue=(TextView ) rootView.findViewById(R.id.selectIssueText);
        tvSelectIssue.setText(TarotDataService.getInstance().getSelectIssueText());


        // The list must be built first: the observer binds a method reference to
        // quickReadingListAdapter, and binding to a null adapter throws NullPointerException.
        setQuickReadingListview();
        setViewModelObservers();
        return rootView;
    }

    private void setQuickReadingListview() {
        // Reads the view model again when onCreate has not set it.
        if (mTarotDetailPageViewModel == null) {
            this.mTarotDetailPageViewModel = ((TarotDetailPage) getActivity()).getViewModel();
        }
        mTarotDetailPageViewModel.loadQuickReadingListItems();
        RecyclerView readingListView = (RecyclerView) rootView.findViewById(R.id.quickReadingListView);

        int spaceDecoration = getResources().getDimensionPixelSize(R.dimen.tarot_reading_item_spacing);
        readingListView.addItemDecoration(new SpacesItemDecoration(spaceDecoration));

        readingListView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        quickReadingListAdapter = new QuickReadingListAdapter(getContext());
        readingListView.setAdapter(quickReadingListAdapter);
        // Each tap makes a fresh Random and draws one card.
        quickReadingListAdapter.setItemClickListener(view -> {
                Random rand = new Random();
                int cardNumber = getResources().getInteger(TarotDataService.getInstance().getTotalCardNumber());
                // nextInt returns 0 to cardNumber - 1, so a resource value of 10 gives an index
                // from 0 to 9; a value of zero or less makes nextInt throw
                // IllegalArgumentException.
                int cardIndex = rand.nextInt(cardNumber);
                if(cardIndex < 0 || cardIndex >= cardNumber)
                    cardIndex=1;

            QuickReadingListAdapter.ViewHolder holder = (QuickReadingListAdapter.ViewHolder) view.getTag();
            List<CardStateData> selectedCardStates = new ArrayList<CardStateData>();
            CardStateData cardStateData = new CardStateData();
            cardStateData.cardIndex=cardIndex;

            // The adapter stores its ViewHolder as the clicked view's tag, which is how the tapped
            // item's title is found.
            cardStateData.layoutDescription= holder.quickReadingListItem.getTitle();

            selectedCardStates.add(cardStateData);
            // Stored before the network check, so the selection is kept even when the toast is
            // shown and no activity starts.
            mTarotDetailPageViewModel.setSelectedSpreadCards(selectedCardStates);
            if(Utils.isNetworkConnected()) {
                Intent intent = new Intent(getActivity(), TarotSingleCardView.class);
                getActivity().startActivity(intent);
            } else {
                Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setViewModelObservers() {
        if (mTarotDetailPageViewModel == null) {
            this.mTarotDetailPageViewModel = ((TarotDetailPage) getActivity()).getViewModel();
        }
        // Tied to the view lifecycle, so updates stop when the view is destroyed and the observer
        // does not pile up across view re-creation.
        mTarotDetailPageViewModel.getQuickReadingListItems()
                .observe(getViewLifecycleOwner(), quickReadingListAdapter::setQuickReadingListItems);
    }
}
