/*
 * Shows a radio-button list of sort options, with the option equal to selectedSortBy checked. It
 * recycles rows through a SortViewHolder kept in each row's tag and attaches one shared click
 * listener to every row. The listener can read the holder's sortBy to learn which option was
 * tapped. Unlike the language list, the options are also given to ArrayAdapter, and the match is
 * case-sensitive.
 */
package com.meldalio.iosho.common.settings.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.meldalio.iosho.R;

import java.util.List;

public class SortListAdapter extends ArrayAdapter<String> {
    private static final String TAG = "SortListAdapter";

    /**
     * getCount and getItem read this list, so changes to the passed list show after
     * notifyDataSetChanged.
     */
    private final List<String> sortList;
    private String selectedSortBy;

    private View.OnClickListener onItemClickListener;

    public static class SortViewHolder {
        public String sortBy;
        TextView textViewSortBy;
        RadioButton radioBtnSortBy;
    }

    public SortListAdapter(Context context, int resourceId, List<String> objects, String selectedSortBy) {
        super(context, resourceId, objects);
        sortList = objects;
        this.selectedSortBy = selectedSortBy;
    }

    /**
     * Call this before rows are bound; getView attaches the listener to each row as it is bound.
     */
    public void setItemClickListener(View.OnClickListener onClickListener){
        this.onItemClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        return sortList.size();
    }

    @Override
    public String getItem(int position) {
        return sortList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        SortViewHolder sortViewHolder;
        // A layout is inflated only when nothing is recycled; otherwise the saved holder is
        // reused.
        if (rowView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = layoutInflater.inflate(R.layout.radio_selection_list_item, parent, false);
            sortViewHolder = new SortViewHolder();

            sortViewHolder.textViewSortBy = rowView.findViewById(R.id.textViewItemText);
            sortViewHolder.radioBtnSortBy = rowView.findViewById(R.id.radioItemBtn);
            rowView.setTag(sortViewHolder);
        } else {
            sortViewHolder = (SortViewHolder) rowView.getTag();
        }
        //set text
        String sortBy = getItem(position);
        sortViewHolder.textViewSortBy.setText(sortBy);
        if (sortBy != null) {
            // This is an exact, case-sensitive match, so "Name" does not check a row holding
            // "name". A null selectedSortBy leaves every row unchecked, since equals(null) is
            // false.
            sortViewHolder.radioBtnSortBy.setChecked(sortBy.equals(selectedSortBy));
            sortViewHolder.sortBy = sortBy;
        }

        rowView.setOnClickListener(onItemClickListener);
        return rowView;
    }

    /**
     * Rebinding through notifyDataSetChanged moves the check to the row equal to the new value.
     */
    public void setSortSelected(String sortBy) {
        selectedSortBy = sortBy;
        notifyDataSetChanged();
    }
}
