/*
 * RecyclerView adapter that shows each favourite No-Thought quote as HTML-rendered description
 * text in a fav_nothought_item row. The list starts empty and is replaced as a whole by
 * setFavouriteList, which triggers a full redraw.
 */
package com.meldalio.iosho.nothought.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldalio.iosho.R;
import com.meldalio.iosho.nothought.model.FavouriteListResponse;

import java.util.ArrayList;
import java.util.List;

public class FavouriteListAdaoter extends RecyclerView.Adapter<FavouriteListAdaoter.MyViewHolder> {

    private List<FavouriteListResponse.Datum> FavouriteList;
    /**
     * Scratch slot overwritten on every bind, so it holds only the quote of the most recently
     * bound row.
     */
    private FavouriteListResponse.QuoteDetail Favourite;
    private Context mContext;


    public FavouriteListAdaoter(Context context) {
        mContext = context;
        FavouriteList = new ArrayList<>();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvFavouriteName, tvFavouriteDesc;

        public MyViewHolder(View view) {
            super(view);

            tvFavouriteDesc = (TextView) view.findViewById(R.id.fav_desc);

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.fav_nothought_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Favourite = FavouriteList.get(position).getQuoteDetail();
        // Html.fromHtml turns the description's markup into styled text instead of showing the raw
        // tags.
        holder.tvFavouriteDesc.setText(Html.fromHtml(Favourite.getDescription()));
    }

    @Override
    public int getItemCount() {
        return FavouriteList.size();
    }

    public void setFavouriteList(List<FavouriteListResponse.Datum> favouriteList) {
        // Keeps the caller's list object itself, so later changes to that list show only after
        // another notify call.
        this.FavouriteList = favouriteList;
        notifyDataSetChanged();
    }
}
