/*
 * Shows the list of tarot readings inside the TarotHomePage activity and opens TarotDetailPage for
 * the tapped one. The layout and grid width depend on the app name held by iOSHO: the ZEN layout
 * with three columns, the other layout with two. List items come from the activity's view model
 * through LiveData. Each tap passes the title, a one-based position and a category to the detail
 * page, where one position per app is the quick reading.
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

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.iMeditate.pages.BaseFragment;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.tarot.adapters.ReadingListViewAdapter;
import com.meldalio.iosho.tarot.services.TarotDataService;

public class TarotReadingPage extends BaseFragment {

    private TarotHomePageViewModel mTarotHomePageViewModel;
    private View rootView;
    private ReadingListViewAdapter readingListviewAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a TarotHomePage, or this cast throws ClassCastException.
        this.mTarotHomePageViewModel = ((TarotHomePage)getActivity()).getViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        try {

            // A null app name is replaced by ZEN and stored, so later code that calls equals on
            // the name has a value.
            if (iOSHO.getInstance().getTarotAppName() != null && Config.TarotApp.ZEN != null) {
                if (iOSHO.getInstance().getTarotAppName().equals(Config.TarotApp.ZEN)) {
                    rootView = inflater.inflate(R.layout.fragment_tarot_zen_reading, container, false);
                } else {
                    rootView = inflater.inflate(R.layout.fragment_tarot_trans_reading, container, false);
                }
            } else {
                iOSHO.getInstance().setTarotAppName(Config.TarotApp.ZEN);
                rootView = inflater.inflate(R.layout.fragment_tarot_zen_reading, container, false);
            }
        } catch (Exception e) {
            iOSHO.getInstance().setTarotAppName(Config.TarotApp.ZEN);
            rootView = inflater.inflate(R.layout.fragment_tarot_zen_reading, container, false);
        }

        TextView tvSelectSpread=(TextView ) rootView.findViewById(R.id.selectSpreadText);
        tvSelectSpread.setText(TarotDataService.getInstance().getSelectSpreadText());

        // The list must be built before the observers: the observer binds to
        // readingListviewAdapter, which is null until then.
        setReadingListView();
        setViewModelObservers();
        return rootView;
    }

    private void setReadingListView() {
        if (mTarotHomePageViewModel == null) {
            this.mTarotHomePageViewModel = ((TarotHomePage) getActivity()).getViewModel();
        }
        mTarotHomePageViewModel.loadReadingListItems();
        RecyclerView readingListView = (RecyclerView) rootView.findViewById(R.id.readingListView);
        // Three columns when the stored name is the ZEN constant itself, two otherwise.
        if (iOSHO.getInstance().getTarotAppName() == Config.TarotApp.ZEN) {
            readingListView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        } else {
            readingListView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        }
        readingListviewAdapter = new ReadingListViewAdapter(getContext());
        readingListView.setAdapter(readingListviewAdapter);
        readingListviewAdapter.setItemClickListener(view -> {
            // list position of the quick reading entry
            int quickReadingPosition = 5;
            // The quick reading sits at position 5 in the non-ZEN list and at position 8 in the
            // ZEN list.
            if(iOSHO.getInstance().getTarotAppName().equals(Config.TarotApp.ZEN)) {
                quickReadingPosition = 8;
            }
            ReadingListViewAdapter.ViewHolder holder = (ReadingListViewAdapter.ViewHolder) view.getTag();

            if(Utils.isNetworkConnected()) {
                Intent intent = new Intent(getActivity(), TarotDetailPage.class);
                intent.putExtra("title", holder.readingListItem.getTitle());
                // One-based: the item at position 0 is sent as 1.
                intent.putExtra("transformation", holder.position + 1);
                // Only the one quick-reading position gets QUICK_READING; every other item opens
                // the cards view.
                if(holder.position == quickReadingPosition)
                    intent.putExtra("category", Config.ZenTarotDetailPage.QUICK_READING);
                else
                    intent.putExtra("category", Config.ZenTarotDetailPage.CARDS);
                getActivity().startActivity(intent);
            } else {
                Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setViewModelObservers() {
        if (this.mTarotHomePageViewModel == null) {
            this.mTarotHomePageViewModel = ((TarotHomePage) getActivity()).getViewModel();
        }
        // Observing with the view lifecycle owner stops updates once the fragment's view is
        // destroyed.
        mTarotHomePageViewModel.getReadingListItems()
                .observe(getViewLifecycleOwner(), readingListviewAdapter::setReadingListItems);
    }
}
