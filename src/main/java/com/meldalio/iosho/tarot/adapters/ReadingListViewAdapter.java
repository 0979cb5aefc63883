/*
 * RecyclerView adapter that shows reading layouts as rows with an image and a title. The owner
 * supplies rows through setReadingListItems and a shared click listener through
 * setItemClickListener. Each row view carries its ViewHolder as its tag, so the listener can
 * recover the bound item and position. The listener must be set before rows are created, because
 * each holder copies it once in its constructor.
 */
package com.meldalio.iosho.tarot.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.tarot.models.ListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a list Adapter that populates the List with ListItems objects, for showing list of
 * available Reading Layouts
 */
public class ReadingListViewAdapter extends RecyclerView.Adapter<ReadingListViewAdapter.ViewHolder> {

	/**
	 * Public, and replaced wholesale by setReadingListItems; the adapter keeps the caller's list
	 * reference instead of a copy.
	 */
	public List<ListItem> readingListItems = new ArrayList<>();
	private View.OnClickListener onItemClickListener;
	private Context context;

	public class ViewHolder extends RecyclerView.ViewHolder {
        public ListItem readingListItem;
		public int position;
		ImageView image;
		TextView title;

		public ViewHolder(View itemView) {
			super(itemView);
			image = itemView.findViewById(R.id.readingItemImage);
			title = itemView.findViewById(R.id.readingItemTitle);

			// The listener is read here, once per holder, so a listener set later does not reach
			// holders already created.
			itemView.setOnClickListener(onItemClickListener);
			// Tagging the row with its holder lets the click listener call getTag and read
			// readingListItem and position.
			itemView.setTag(this);
		}
	}

	public ReadingListViewAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
		View row;
		// The Zen app gets its own row layout; every other app name falls back to the trans row
		// layout.
		if(iOSHO.getInstance().getTarotAppName() == Config.TarotApp.ZEN) {
			row = LayoutInflater.from(parent.getContext()).inflate(R.layout.tarot_zen_reading_list_item, parent, false);
		} else {
			row = LayoutInflater.from(parent.getContext()).inflate(R.layout.tarot_trans_reading_list_item, parent, false);
		}
		return new ViewHolder(row);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int i) {
		holder.image.setImageDrawable(readingListItems.get(i).getImage());
		holder.title.setText(readingListItems.get(i).getTitle());
        holder.readingListItem = readingListItems.get(i);
		// Stored so the click handler knows the adapter position of the tapped row.
		holder.position = i;
	}

	@Override
	public int getItemCount() {
		return readingListItems.size();
	}

	public void setItemClickListener(View.OnClickListener clickListener) {
		this.onItemClickListener = clickListener;
	}

	public void setReadingListItems(List<ListItem> readingListItems) {
		this.readingListItems = readingListItems;
		notifyDataSetChanged();
	}
}
