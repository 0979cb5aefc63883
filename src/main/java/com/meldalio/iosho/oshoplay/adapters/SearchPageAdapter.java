/*
 * RecyclerView adapter for one tab of search results, fixed at construction to public playlists,
 * series or talks by albumType. The owner fills it with one of the three setters, each replacing
 * the list and redrawing. Every row shows a single name, and a click reaches the shared listener,
 * which finds the row's holder through the view's tag and reads the record it holds.
 */
package com.meldalio.iosho.oshoplay.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.oshoplay.models.SearchResponse;
import com.meldalio.iosho.oshoplay.models.SearchedPlaylistRecord;
import com.meldalio.iosho.oshoplay.models.SearchedRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * One list of search hits: public playlists (USER_PLAYLIST), series (SERIES_PLAYLIST) or talks
 * (TALKS_PLAYLIST), chosen by albumType.
 */
public class SearchPageAdapter extends RecyclerView.Adapter<SearchPageAdapter.ViewHolder> {

    private Context context;
    private Config.AlbumType albumType;
    /**
     * Used only when albumType is USER_PLAYLIST.
     */
    private List<SearchedPlaylistRecord> playlists = new ArrayList<>();
    /**
     * Holds series or talks; both setters write here, so the last one called decides the rows.
     */
    private List<SearchedRecord> records = new ArrayList<>();
    /**
     * Read once, when each holder is built, so setItemClickListener must be called before the list
     * first lays out rows; holders built earlier keep the old value.
     */
    private View.OnClickListener onItemClickListener;

    public SearchPageAdapter(Context context, Config.AlbumType albumType) {
        this.context = context;
        this.albumType = albumType;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View adapterLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.osho_play_search_list_item, parent, false);
        return new ViewHolder(adapterLayout);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder vh, int position) {
        // Binding follows the same albumType choice as getItemCount, so the position always
        // indexes the list that was counted; TALKS_PLAYLIST and any other type fall to default.
        switch (albumType) {
            case USER_PLAYLIST:
                vh.playlist = playlists.get(position);
                vh.name.setText(vh.playlist.getName());
                break;
            case SERIES_PLAYLIST:
                vh.series = records.get(position);
                vh.name.setText(vh.series.getTitle());
                break;
            default:
                vh.talk = records.get(position);
                vh.name.setText(vh.talk.getTitle());
                break;
        }
    }

    @Override
    public int getItemCount() {
        // For example, a series tab with 3 records and 5 playlists shows 3 rows.
        return albumType == Config.AlbumType.USER_PLAYLIST ? playlists.size() : records.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public SearchedPlaylistRecord playlist;
        public SearchedRecord series;
        public SearchedRecord talk;

        /**
         * Each row view carries its holder as its tag, so the click listener can call getTag() to
         * read the playlist, series or talk field filled in by the last bind.
         */
        public ViewHolder(final View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.searchItemName);
            itemView.setOnClickListener(onItemClickListener);
            itemView.setTag(this);
        }
    }

    public void setSearchedPlaylist(SearchResponse searchResponse) {
        playlists = searchResponse.getSearchedRecords().getPublicPlaylist();
        notifyDataSetChanged();
    }

    public void setSearchedSeriesList(SearchResponse searchResponse) {
        records = searchResponse.getSearchedRecords().getSeriesList();
        notifyDataSetChanged();
    }

    public void setSearchedTalks(SearchResponse searchResponse) {
        records = searchResponse.getSearchedRecords().getTalks();
        notifyDataSetChanged();
    }

    /**
     * Fresh empty lists give zero rows for every albumType.
     */
    public void clearAll() {
        playlists = new ArrayList<>();
        records = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setItemClickListener(View.OnClickListener onClickListener) {
        onItemClickListener = onClickListener;
    }
}
