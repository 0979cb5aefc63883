/*
 * Fragment listing the videos related to the active one, taken from the host's OshoTvViewModel.
 * Tapping a row makes that video active through loadVideo, which reloads the related list in turn.
 * The adapter receives each list together with the last active video seen.
 */
package com.meldalio.iosho.tv.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldalio.iosho.R;
import com.meldalio.iosho.iMeditate.pages.BaseFragment;
import com.meldalio.iosho.tv.adapters.OshoTvVideoListAdapter;
import com.meldalio.iosho.tv.models.OshoTvVideo;

public class OshoTvRelatedVideoListPage extends BaseFragment {
    public static final String TAG = "OshoTvRelatedVideoListPage";

    private OshoTvVideoListAdapter listAdapter;
    private OshoTvViewModel viewModel;
    private final String title;
    private OshoTvVideo activeVideo;

    /**
     * The no-arg form leaves view model and title null; onCreateView takes the view model from the
     * host, and the toolbar title then stays empty.
     */
    public OshoTvRelatedVideoListPage() {
        // Required empty public constructor
        this(null, null);
    }

    public OshoTvRelatedVideoListPage(OshoTvViewModel viewModel, String title) {
        this.viewModel = viewModel;
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.osho_tv_related_video_list_page, container, false);
        // A page rebuilt by the fragment manager gets the host's view model.
        if (viewModel == null) viewModel = ((OshoTvActivity) getActivity()).getViewModel();
        TextView toolBarTitle = view.findViewById(R.id.toolBarTitle);
        toolBarTitle.setText(title);
        view.findViewById(R.id.btnBackRelatedVideo).setOnClickListener(v -> getActivity().onBackPressed());

        RecyclerView recyclerView = view.findViewById(R.id.recyclerViewOshoTv);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listAdapter = new OshoTvVideoListAdapter(getActivity());
        recyclerView.setAdapter(listAdapter);

        listAdapter.setItemClickListener(view1 -> {
            // The clicked row view carries its ViewHolder as its tag, and that holder's video
            // becomes the active one.
            OshoTvVideoListAdapter.ViewHolder viewHolder = (OshoTvVideoListAdapter.ViewHolder) view1.getTag();
            viewModel.loadVideo(viewHolder.video);
        });

        // The active video is cached first; loadVideo publishes it before the related list
        // arrives, so each list is drawn with the current active video.
        viewModel.getActiveVideo().observe(getViewLifecycleOwner(), activeVideo -> this.activeVideo = activeVideo);
        viewModel.getRelatedList().observe(getViewLifecycleOwner(), list ->
                listAdapter.notifyDataChanged(list, activeVideo));

        return view;
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }
}
