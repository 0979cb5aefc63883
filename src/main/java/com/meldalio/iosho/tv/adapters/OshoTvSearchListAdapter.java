/*
 * Lists videos with a title and a rounded thumbnail. On the search page every video is shown;
 * elsewhere only the first three are shown. notifyDataChanged either takes a new list as is or
 * copies it without the video that has the given id. Each view carries its holder as a tag, and
 * the holder holds the bound video for the click listener.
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
import java.util.List;

public class OshoTvSearchListAdapter extends RecyclerView.Adapter<OshoTvSearchListAdapter.ViewHolder> {
    private View.OnClickListener onItemClickListener;
    private List<OshoTvVideo> videoList;
    private final Context context;
    /**
     * Boxed, and unboxed in getItemCount, so it must not be null.
     */
    private final Boolean search;

    public OshoTvSearchListAdapter(Context context, Boolean isSearchPage) {
        this.context = context;
        this.videoList = new ArrayList<>();
        this.search = isSearchPage;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.tv_related_video_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder vh, int position) {
        vh.title.setText(videoList.get(position).getVideoTitle());
        Picasso.get()
                .load(Url.getOshoTvImageBaseUrl() + videoList.get(position).getVideoThumbnail())
                .placeholder(R.drawable.img_place_holder)
                .error(R.drawable.img_place_holder)
                .transform(new RoundedCornersTransformation(Utils.convertDpToPx(context, 2), 0))
                .into(vh.videoImage);
        // Stores the bound video so the click listener can get it through the holder tag.
        vh.video = videoList.get(position);
    }

    @Override
    public int getItemCount() {
        if (this.search) {
            return videoList.size();
        } else {
            // Caps the list outside search, so 5 videos give 3 rows and 2 videos give 2.
            return videoList.size() > 3 ? 3 : videoList.size();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView videoImage;
        public OshoTvVideo video;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.oshoTvPlayerVideoTitle);
            videoImage = itemView.findViewById(R.id.imageViewVideoThumbnail);
            itemView.setTag(this);
            // Captured once per holder, so setItemClickListener must be called before any rows are
            // created.
            itemView.setOnClickListener(onItemClickListener);
        }
    }

    public void notifyDataChanged(List<OshoTvVideo> videoList, OshoTvVideo video) {
        if (video == null) {
            // A null list becomes empty, and the given list is held by reference.
            if (videoList == null) {
                videoList = new ArrayList<>();
            }
            this.videoList = videoList;
            notifyDataSetChanged();
        } else {
            // A new list is built without entries whose id equals the excluded video's; ids a,b,c
            // with b excluded give a,c. Each entry's id must be non-null for the equals call.
            List<OshoTvVideo> list = new ArrayList<>();
            if (videoList != null) {
                for (OshoTvVideo o : videoList) {
                    if (!o.getVideoId().equals(video.getVideoId()))
                        list.add(o);
                }
            }
            this.videoList = list;
            notifyDataSetChanged();
        }
    }

    public void setItemClickListener(View.OnClickListener clickListener) {
        this.onItemClickListener = clickListener;
    }

}
