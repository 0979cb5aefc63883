/*
 * Shows a list of videos as rows with a title, a duration and a rounded thumbnail, ordered
 * relative to the active video. The list is rotated so it begins just after the active video,
 * wraps around to the start, and leaves the active video out. All rows share one click listener.
 * Each row's ViewHolder is stored as its view's tag, so the listener can read the video bound to
 * the clicked row.
 */
package com.meldalio.iosho.tv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.RoundedCornersTransformation;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.constants.Url;
import com.meldalio.iosho.tv.models.OshoTvVideo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class OshoTvVideoListAdapter extends RecyclerView.Adapter<OshoTvVideoListAdapter.ViewHolder> {

    /**
     * Starts empty, so getItemCount returns 0 until notifyDataChanged has run with a non-null
     * active video.
     */
    private List<OshoTvVideo> videoList = new ArrayList<>();
    /**
     * Read when each ViewHolder is built, so setItemClickListener must be called before rows are
     * created or those rows get no listener.
     */
    private View.OnClickListener onItemClickListener;
    /**
     * Used only to convert the 8dp corner radius into pixels.
     */
    private final Context context;

    public OshoTvVideoListAdapter(Context context){
        this.context = context;
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }

    /**
     * Rebuilds the list as everything after the active video followed by everything before it. For
     * example, [A,B,C,D] with active C (pos 2) becomes [D,A,B]. A null active video leaves the
     * list untouched. A null list, or an active video not found in it, gives an empty list.
     */
    public void notifyDataChanged(List<OshoTvVideo> filteredList, OshoTvVideo activeVideo){
        if(activeVideo != null) {
            List<OshoTvVideo> activeVideoInListList = new ArrayList<>();
            int pos = -1;

            if(filteredList != null) {
                // Matches by video id and does not stop at the first hit, so with duplicate ids
                // the last match sets pos.
                for (int i = 0; i < filteredList.size(); i++) {
                    if (filteredList.get(i).getVideoId().equals(activeVideo.getVideoId())) {
                        pos = i;
                    }
                }

                if (pos != -1) {
                    for (int j = pos + 1; j < filteredList.size(); j++) {
                        activeVideoInListList.add(filteredList.get(j));
                    }

                    for (int j = 0; j < pos; j++) {
                        activeVideoInListList.add(filteredList.get(j));
                    }
                }
            }

            this.videoList = activeVideoInListList;
            notifyDataSetChanged();
        }
    }

        @Override
        public ViewHolder onCreateViewHolder (ViewGroup parent,int viewType){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.osho_tv_video_list_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder (final ViewHolder vh,final int position){
            vh.title.setText(videoList.get(position).getVideoTitle());
            if (videoList.get(position).getDuration() != null) {
                // Strips a leading "00:" from the duration, so "00:12:34" becomes "12:34". A missing
                // duration shows "00:00".
                vh.videoDuration.setText(videoList.get(position).getDuration().replaceFirst("^00:", ""));
            } else {
                vh.videoDuration.setText("00:00");
            }
            // The thumbnail URL is the image base URL plus the video's thumbnail path. The same
            // placeholder is shown while loading and when loading fails.
            Picasso.get()
                    .load(Url.getOshoTvImageBaseUrl() + videoList.get(position).getVideoThumbnail())
                    .placeholder(R.drawable.img_place_holder)
                    .error(R.drawable.img_place_holder)
                    .transform(new RoundedCornersTransformation(Utils.convertDpToPx (context, 8), 0))
                    .into(vh.videoImage);

            // Keeps the bound video on the holder so the click listener can reach it through the
            // view's tag.
            vh.video = videoList.get(position);
        }

        @Override
        public int getItemCount () {
            return videoList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView title, videoDuration;
            public ImageView videoImage;
            public OshoTvVideo video;

            public ViewHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.videoTitleListItem);
                videoDuration = (TextView) itemView.findViewById(R.id.videoDurationListItem);
                videoImage = (ImageView) itemView.findViewById(R.id.videoImageListItem);
                // Lets the shared click listener recover this holder, and so its video, from the
                // clicked view.
                itemView.setTag(this);
                itemView.setOnClickListener(onItemClickListener);
            }

        }
    }
