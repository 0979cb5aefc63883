/*
 * Lists guide entries from the shared view model and opens TarotGuideDetailPage for a tapped
 * entry. The view model comes from the host TarotHomePage. Building the view starts the load and
 * attaches an observer that hands each new list to the adapter.
 */
package com.meldalio.iosho.tarot.pages;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.iMeditate.pages.BaseFragment;
import com.meldalio.iosho.tarot.adapters.GuideListviewAdapter;

/**
 * Guidepage with a list of guide items.
 */
public class TarotGuidePage extends BaseFragment {

    private GuideListviewAdapter guideListviewAdapter;

    private View rootView;

    private TarotHomePageViewModel mTarotHomePageViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (null == getActivity()) {
            return;
        }

        // The cast assumes the host is TarotHomePage, the activity whose view model this page
        // reads.
        mTarotHomePageViewModel = ((TarotHomePage) getActivity()).getViewModel();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_tarot_guide, container, false);
        setGuideListview();
        setViewModelObservers();
        return rootView;
    }

    /**
     * Set up data and click listener for Guide page.
     */
    private void setGuideListview() {
        // The load starts before the adapter exists; the list arrives later through the observer
        // that onCreateView attaches right after this method returns.
        mTarotHomePageViewModel.loadGuideListItems();
        final RecyclerView recyclerView = rootView.findViewById(R.id.guideListView);

        // use a linear layout manager
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        guideListviewAdapter = new GuideListviewAdapter(getContext());
        recyclerView.setAdapter(guideListviewAdapter);

        guideListviewAdapter.setItemClickListener(view -> {
            final GuideListviewAdapter.ViewHolder holder = (GuideListviewAdapter.ViewHolder) view.getTag();
            // Without network, a toast is shown and the detail page is not opened.
            if (Utils.isNetworkConnected()) {
                final Intent intent = new Intent(getActivity(), TarotGuideDetailPage.class);
                intent.putExtra("title", holder.guideListItem.getTitle());
                // The row position is passed as the guide index, so the adapter's row order must
                // match the order of guide texts that the detail page looks up by index.
                intent.putExtra("index", holder.position);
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
        // Tied to the view lifecycle, so recreating the view does not leave a second observer
        // feeding the adapter.
        mTarotHomePageViewModel.getGuideListItems().observe(getViewLifecycleOwner(), guideListItems -> guideListviewAdapter.setGuideListItems(guideListItems));
    }
}
