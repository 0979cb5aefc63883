/*
 * Binds a fixed list of videos into cards, each showing a rounded thumbnail and the video's
 * category. Thumbnails load through Picasso from the TV image base URL plus each video's thumbnail
 * path, with one placeholder used both while loading and on error. Each item view is tagged with
 * its OshoTvVideo, so the click listener can read the video directly.
 */
package com.meldalio.iosho.tv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.RoundedCornersTransformation;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.constants.Url;
import com.meldalio.iosho.tv.models.OshoTvVideo;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OshoTvRecentUploadPagerAdapter extends RecyclerView.Adapter<OshoTvRecentUploadPagerAdapter.ViewHolder> {

    private final Context context;
    private View.OnClickListener onItemClickListener;
    /**
     * Set once in the constructor and held by reference, so the caller's later changes to the list
     * show up after a notify.
     */
    private final List<OshoTvVideo> videoList;

    public OshoTvRecentUploadPagerAdapter(Context context, List<OshoTvVideo> recentVideos) {
        this.context = context;
        videoList = recentVideos;
    }

    public void setItemClickListener(View.OnClickListener clickListener) {
        this.onItemClickListener = clickListener;
    }

    public OshoTvVideo getVideoDetails(int position) {
        // Returns null for a null or empty list; otherwise the position must be within range.
        return (videoList != null && videoList.size() > 0) ? videoList.get(position) : null;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.osho_tv_recent_video_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        OshoTvVideo video = videoList.get(position);
        // The tag is the video itself, not the holder.
        holder.itemView.setTag(video);

        String url = Url.getOshoTvImageBaseUrl() + video.getVideoThumbnail();
        Picasso.get()
                .load(url)
                .placeholder(R.drawable.img_place_holder)
                .error(R.drawable.img_place_holder)
                .transform(new RoundedCornersTransformation(Utils.convertDpToPx(context, 4), 0))
                .into(holder.imageView);
        holder.categoryName.setText(video.getCategory());

        // The listener is attached at bind time, so one set after creation takes effect on the
        // next bind. A null listener leaves any earlier one on a recycled view.
        if (this.onItemClickListener != null)
            holder.itemView.setOnClickListener(this.onItemClickListener);
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView categoryName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.videoImage);
            categoryName = itemView.findViewById(R.id.categoryName);
        }
    }
}
