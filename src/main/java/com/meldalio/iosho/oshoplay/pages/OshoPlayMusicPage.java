/*
 * Shows a two-column grid of series taken from the view model that the hosting activity shares,
 * and opens a tapped series' album detail page when online. The view model is read from the
 * activity in onCreate, and read again in setViewModelObservers if it is still null. The adapter
 * is created before the observers, because the list observer writes into it. A timeout flag from
 * the fetch opens a retry dialog whose Retry repeats the fetch and whose Cancel closes the
 * activity.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.common.settings.pages.PopUpDialog;
import com.meldalio.iosho.iMeditate.pages.BaseFragment;
import com.meldalio.iosho.oshoplay.adapters.MusicPageAdapter;

public class OshoPlayMusicPage extends BaseFragment {

    private MusicPageAdapter adapter;
    private View rootView;
    private OshoPlayViewModel mOshoPlayViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be an OshoPlayActivity, otherwise this cast throws ClassCastException.
        OshoPlayActivity activity = (OshoPlayActivity) getActivity();
        mOshoPlayViewModel = activity.getViewModel();

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.osho_play_music_page, container, false);

        setAdapters();
        setViewModelObservers();
        return rootView;
    }

    private void setViewModelObservers() {
        if (mOshoPlayViewModel == null) {
            OshoPlayActivity activity = (OshoPlayActivity) getActivity();
            mOshoPlayViewModel = activity.getViewModel();
        }

        //getting music list from api
        getMusicList();
        // A null emission is ignored, so the grid keeps the items it already shows.
        mOshoPlayViewModel.getMusiclist().observe(getViewLifecycleOwner(), musicList->{
            if(musicList!=null){
                int size = musicList.size();
                adapter.setSeriesList(musicList);
            }
        });

    }

    private void getMusicList() {

        if (getActivity() == null)
            return;

        // Bound to the view's lifecycle, so the observers go with the page's view.
        mOshoPlayViewModel.getMusicList().observe(getViewLifecycleOwner(), isTimeOut -> {

            if (isTimeOut) {
                showTimeOutError();
            }

        });

    }

    private void showTimeOutError() {
        if (getActivity() == null)
            return;


        // Retry calls getMusicList again, which registers another timeout observer on the same
        // view lifecycle.
        PopUpDialog.createTimeoutError(getActivity(), rootView, new PopUpDialog.RetryListener() {

            @Override
            public void onRetry() {
                getMusicList();
            }

            @Override
            public void onCancel() {
                getActivity().finish();
            }
        }, 0);

    }

    private void setAdapters() {
        RecyclerView playMusicList = rootView.findViewById(R.id.oshoPlayMusicList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),2);
        playMusicList.setLayoutManager(gridLayoutManager);

        // Built with the SERIES album type and the flag false, and clicks read seriesItem to open
        // page type ALBUM_DETAIL with album type SERIES.
        adapter = new MusicPageAdapter(getContext(), Config.AlbumType.SERIES,false);
        playMusicList.setAdapter(adapter);



        adapter.setItemClickListener(view -> {
            if(Utils.isNetworkConnected()) {
                // The ViewHolder stored as the tapped view's tag supplies the series id sent as
                // "albumId".
                MusicPageAdapter.ViewHolder viewHolder = (MusicPageAdapter.ViewHolder) view.getTag();
                Bundle bundle = new Bundle();
                bundle.putSerializable("pageType", Config.AlbumDetailFragment.ALBUM_DETAIL);
                bundle.putSerializable("albumType", Config.AlbumType.SERIES);
                bundle.putString("albumId", viewHolder.seriesItem.getId());

                Intent intent = new Intent(getActivity(), OshoPlayAlbumActivity.class);
                intent.putExtras(bundle);

                getActivity().startActivity(intent);
            }else{
                Toast.makeText(getContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
            }
        });

    }



}
