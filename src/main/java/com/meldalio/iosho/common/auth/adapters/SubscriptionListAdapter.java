/*
 * Binds Banner items to subscription rows in a RecyclerView, setting title, subtitle and an image
 * whose drawable resource id is taken directly from getLogo(). Each row's click listener and tag
 * are fixed when its ViewHolder is created, so setItemClickListener must be called before the list
 * is shown.
 */
package com.meldalio.iosho.common.auth.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meldalio.iosho.R;
import com.meldalio.iosho.common.home.models.Banner;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionListAdapter extends RecyclerView.Adapter<SubscriptionListAdapter.ViewHolder> {

    private List<Banner> mSubscriptionList = new ArrayList<>();
    private View.OnClickListener mOnItemClickListener;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscription_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {


        holder.title.setText(mSubscriptionList.get(position).getTitle());
        holder.detail.setText(mSubscriptionList.get(position).getSubTitle());
        // getLogo() is used as a drawable resource id here, so it must hold a valid one.
        holder.image.setImageResource(mSubscriptionList.get(position).getLogo());



    }

    @Override
    public int getItemCount() {
        // A null list passed to setSubscriptionList shows as empty.
        if(mSubscriptionList != null)
            return mSubscriptionList.size();
        else
            return 0;
    }


    /**
     * Inner rather than static, so the constructor can read the adapter's current click listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        private final TextView title;
        private final TextView detail;
        private ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.subscriptionTitle);
            detail = itemView.findViewById(R.id.subscriptionDetail);
            image = itemView.findViewById(R.id.checkMark);
            // Holders created before setItemClickListener keep the listener that was set then,
            // possibly null.
            itemView.setOnClickListener(mOnItemClickListener);
            // The tag lets the shared click listener recover the holder and its position.
            itemView.setTag(this);
        }
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        mOnItemClickListener = itemClickListener;
    }

    public void setSubscriptionList(List<Banner> subscriptionList) {
        mSubscriptionList = subscriptionList;
        notifyDataSetChanged();
    }
}
