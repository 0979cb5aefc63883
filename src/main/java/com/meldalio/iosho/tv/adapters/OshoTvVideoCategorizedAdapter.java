/*
 * Shows one list of videos, each with a thumbnail, title, duration and an optional category
 * header. The topics map records, for each category, the id of the video that owns the header. The
 * first video bound in a category claims it, later videos in that category hide it, and rebinding
 * the owner shows it again. notifyDataChanged clears the map, so headers are reassigned for the
 * new list.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class OshoTvVideoCategorizedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private View.OnClickListener onItemClickListener;
    /**
     * Maps a category name to the id of the video that shows that category's header.
     */
    private final HashMap<String, Integer> topics = new HashMap<>();

    private List<OshoTvVideo> videoList = new ArrayList<>();

    public void setItemClickListener(View.OnClickListener clickListener) {
        this.onItemClickListener = clickListener;
    }

    public OshoTvVideoCategorizedAdapter(Context context) {
        this.context = context;
    }

    public void notifyDataChanged(List<OshoTvVideo> videos) {
        // Held by reference and must not be null, since getItemCount reads its size.
        this.videoList = videos;
        topics.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.osho_tv_video_list_item, parent, false);
        return new ChildViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ((ChildViewHolder) holder).video = videoList.get(position);
        // The thumbnail URL is the TV image base URL plus the video's thumbnail path, drawn with 4
        // dp corners on all sides.
        Picasso.get()
                .load(Url.getOshoTvImageBaseUrl() + videoList.get(position).getVideoThumbnail())
                .placeholder(R.drawable.img_place_holder)
                .error(R.drawable.img_place_holder)
                .transform(new RoundedCornersTransformation(Utils.convertDpToPx(context, 4), 0, RoundedCornersTransformation.CornerType.ALL))
                .into(((ChildViewHolder) holder).videoImage);
        ((ChildViewHolder) holder).title.setText(videoList.get(position).getVideoTitle());
        // Removes a leading "00:", so "00:12:34" becomes "12:34". A null duration leaves the view's
        // earlier text in place.
        if (videoList.get(position).getDuration() != null) {
            ((ChildViewHolder) holder).videoDuration.setText(videoList.get(position).getDuration().replaceFirst("^00:", ""));
        }
        // show the category header only on the first video of each category
        if (!topics.containsKey(videoList.get(position).getCategory())
                || Objects.equals(topics.get(videoList.get(position).getCategory()), videoList.get(position).getId())) {
            ((ChildViewHolder) holder).topic.setText(videoList.get(position).getCategory());
            ((ChildViewHolder) holder).topic.setVisibility(View.VISIBLE);
            // Records the owner; when the id already matches, this stores the same value again.
            // For example, if A and then B (both category X) are bound, A gets the header and B
            // hides it.
            topics.put(videoList.get(position).getCategory(), videoList.get(position).getId());
        } else {
            ((ChildViewHolder) holder).topic.setVisibility(View.GONE);
        }
    }

    public class ChildViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView videoImage;
        TextView videoDuration;
        TextView topic;
        public OshoTvVideo video;

        ChildViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.videoTitleListItem);
            topic = itemView.findViewById(R.id.textViewTopic);
            videoDuration = itemView.findViewById(R.id.videoDurationListItem);
            videoImage = itemView.findViewById(R.id.videoImageListItem);
            itemView.setTag(this);
            // Attached once here, so the listener must be set before rows are created; the holder
            // tag lets the listener reach the bound video.
            itemView.setOnClickListener(onItemClickListener);
        }
    }
}
