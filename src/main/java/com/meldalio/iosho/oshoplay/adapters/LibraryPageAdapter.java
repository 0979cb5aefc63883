/*
 * Binds the user's playlists into a RecyclerView of grid cards. setPlaylist swaps in the list and
 * refreshes, getItemCount reports its size, and onBindViewHolder fills each card from the
 * UserPlaylist at that position. The isPopup flag given at construction shrinks the card's images
 * for a compact layout and hides the owner row; otherwise the current user's name from the iOSHO
 * singleton is shown. Every holder registers the adapter's single click listener and tags its root
 * view with itself, so that listener can read the bound playlist back from the tag. For that
 * reason setItemClickListener has to be called before the list first creates its holders.
 */
package com.meldalio.iosho.oshoplay.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.oshoplay.models.UserPlaylist;

import java.util.ArrayList;
import java.util.List;

public class LibraryPageAdapter extends RecyclerView.Adapter<LibraryPageAdapter.ViewHolder> {

    /**
     * Starts empty so getItemCount is 0 before data arrives; setPlaylist replaces a null argument
     * with an empty list.
     */
    private List<UserPlaylist> userPlaylist = new ArrayList<>();
    /**
     * Read only in the ViewHolder constructor, so a listener set later reaches only holders
     * created after that.
     */
    private View.OnClickListener onItemClickListener;
    private Context context;
    /**
     * Unboxed in onBindViewHolder, so it must be non-null; true selects the compact popup sizing.
     */
    private Boolean isPopup;

    public LibraryPageAdapter(Context context, Boolean isPopup) {
        this.context = context;
        this.isPopup = isPopup;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.osho_play_playlist_grid_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder vh, int position) {

        // One set of options is reused for every image load on this card: center-crop, with the
        // default drawable shown while loading and on failure.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .transform(new CenterCrop())
                .placeholder(R.drawable.osho_play_default_image)
                .error(R.drawable.osho_play_default_image);

        // All four grid tiles get the same default server image; the playlist's own talks are not
        // used for artwork here.
        Glide.with(context)
                .load(Utils.getImageUrl("modules/fronts/client/img/default_image.jpg"))
                .apply(options).into(vh.image1);
        Glide.with(context)
                .load(Utils.getImageUrl("modules/fronts/client/img/default_image.jpg"))
                .apply(options).into(vh.image2);
        Glide.with(context)
                .load(Utils.getImageUrl("modules/fronts/client/img/default_image.jpg"))
                .apply(options).into(vh.image3);
        Glide.with(context)
                .load(Utils.getImageUrl("modules/fronts/client/img/default_image.jpg"))
                .apply(options).into(vh.image4);

        vh.albumName.setText(userPlaylist.get(position).getName());

        // The sizes below are raw pixels, as LayoutParams width and height are; each tile gets 50,
        // half of the 100 given to the grid card.
        if(isPopup) {
            ViewGroup.LayoutParams addIcon = vh.btnAddTrackToPlaylist.getLayoutParams();
            addIcon.width = 100;
            addIcon.height = 100;

            ViewGroup.LayoutParams imageGrid = vh.playlistImageGrid.getLayoutParams();
            imageGrid.width = 100;
            imageGrid.height = 100;

            ViewGroup.LayoutParams image1 = vh.image1.getLayoutParams();
            image1.width = 50;
            image1.height = 50;

            ViewGroup.LayoutParams image2 = vh.image2.getLayoutParams();
            image2.width = 50;
            image2.height = 50;

            ViewGroup.LayoutParams image3 = vh.image3.getLayoutParams();
            image3.width = 50;
            image3.height = 50;

            ViewGroup.LayoutParams image4 = vh.image4.getLayoutParams();
            image4.width = 50;
            image4.height = 50;

            vh.currentUserName.setVisibility(View.GONE);
        } else {
            // The full-size card shows the signed-in user's name taken from the application
            // singleton.
            vh.userName.setText(iOSHO.getInstance().getUserName());
        }

        // An empty talks list shows the no-tracks message instead of the details row; both
        // branches set both views, so a recycled holder does not keep the previous playlist's
        // state.
        if (userPlaylist.get(position).getTalks().size() == 0) {
            vh.playlistAlbumDetails.setVisibility(View.GONE);
            vh.noTracksText.setVisibility(View.VISIBLE);
        } else {
            vh.noTracksText.setVisibility(View.GONE);
            vh.playlistAlbumDetails.setVisibility(View.VISIBLE);

            Glide.with(context)
                    .load(Utils.getImageUrl("modules/fronts/client/img/default_image.jpg"))
                    .apply(options).into(vh.btnAddTrackToPlaylist);

            // The count is the number of talks, e.g. a playlist with 3 talks shows "3".
            vh.textViewAlbumCount.setText(Integer.toString(userPlaylist.get(position).getTalks().size()));
        }
        vh.btnAddTrackToPlaylist.setVisibility(View.VISIBLE);
        // Stored on the holder so the click listener, which gets the holder through the view's
        // tag, knows which playlist was tapped.
        vh.playlist = userPlaylist.get(position);
    }


    @Override
    public int getItemCount() {
        // Returns 0 when the list is null.
        if (userPlaylist != null) {
            return userPlaylist.size();
        }
        return 0;
    }

    public void setItemClickListener(View.OnClickListener clickListener) {
        onItemClickListener = clickListener;
    }

    /**
     * Replaces the whole list and redraws every row; passing null clears the grid instead of
     * failing.
     */
    public void setPlaylist(List<UserPlaylist> playlist) {
        if (playlist == null) {
            this.userPlaylist = new ArrayList<>();
        } else {
            this.userPlaylist = playlist;
        }
        notifyDataSetChanged();
    }

    /**
     * Holds the card's child views, looked up once per inflated view, plus the playlist last bound
     * to it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView btnAddTrackToPlaylist;
        private ImageView image;
        private ImageView image1, image2, image3, image4;
        private TextView albumName;
        private TextView textViewAlbumDuration;
        private TextView textViewAlbumCount;
        private TextView userName;
        private TextView noTracksText;
        private LinearLayout currentUserName, playlistAlbumDetails;
        private CardView playlistImageGrid;
        private ConstraintLayout imageGrid;
        public UserPlaylist playlist;

        public ViewHolder(View itemView) {
            super(itemView);
            playlistImageGrid = (CardView)itemView.findViewById(R.id.playlistImageGrid);
            imageGrid = (ConstraintLayout)itemView.findViewById(R.id.imageGrid);

            image = (ImageView) itemView.findViewById(R.id.imageViewAlbumArt);
            image1 = (ImageView)itemView.findViewById(R.id.imageViewAlbumArt1);
            image2 = (ImageView)itemView.findViewById(R.id.imageViewAlbumArt2);
            image3 = (ImageView)itemView.findViewById(R.id.imageViewAlbumArt3);
            image4 = (ImageView)itemView.findViewById(R.id.imageViewAlbumArt4);

            btnAddTrackToPlaylist = (ImageView)itemView.findViewById(R.id.btnAddTrackToPlaylist);
            albumName = (TextView) itemView.findViewById(R.id.playlistName);
            textViewAlbumDuration = (TextView) itemView.findViewById(R.id.playlistAlbumDuration);
            textViewAlbumCount = (TextView) itemView.findViewById(R.id.playlistAlbumCount);
            currentUserName = (LinearLayout)itemView.findViewById(R.id.currentUserName);
            userName = (TextView) itemView.findViewById(R.id.userName);
            playlistAlbumDetails = (LinearLayout) itemView.findViewById(R.id.playlistAlbumDetails);
            noTracksText = (TextView) itemView.findViewById(R.id.noTracksAddedText);
            // The same listener instance is shared by all holders; tagging the root with this
            // holder lets it map the clicked view back to its playlist.
            itemView.setOnClickListener(onItemClickListener);
            itemView.setTag(this);
        }
    }
}
