/*
 * Shows a radio-button list of language names in which the row matching the selected language is
 * checked, ignoring case. Rows are recycled by keeping a LanguageViewHolder in each row view's
 * tag. Every row gets the same click listener, which can read the holder's language to learn which
 * row was tapped. Counts and items come from the list given to the constructor, not from
 * ArrayAdapter's own storage.
 */
package com.meldalio.iosho.common.settings.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.meldalio.iosho.R;

import java.util.List;

public class LanguageListAdapter extends ArrayAdapter<String> {
    private static final String TAG = "LanguageListAdapter";

    /**
     * This list is the source getCount and getItem read; to change the rows, change this list and
     * then call notifyDataSetChanged.
     */
    private final List<String> languageList;
    private String selectedLang;
    private View.OnClickListener onItemClickListener;

    /**
     * The listener is attached when getView binds a row, so rows already on screen keep the old
     * listener until they are bound again. The clicked View's tag holds the LanguageViewHolder.
     */
    public void setItemClickListener(View.OnClickListener onClickListener){
        this.onItemClickListener = onClickListener;
    }

    public static class LanguageViewHolder {
        /**
         * Public so the click listener can read which language the tapped row holds.
         */
        public String language;
        TextView textViewLanguage;
        RadioButton radioBtnLanguage;
    }

    public LanguageListAdapter(Context context, int resourceId, List<String> objects, String selectedLang) {
        // The list is not passed to the superclass, which is why getCount and getItem are
        // overridden to read languageList.
        super(context, resourceId);
        languageList = objects;
        this.selectedLang = selectedLang;
    }

    @Override
    public void add(@Nullable String object) {
        // This adds to ArrayAdapter's internal storage, which getCount and getItem never read, so
        // it does not change the rows shown.
        super.add(object);
    }

    @Override
    public int getCount() {
        return languageList.size();
    }

    @Override
    public String getItem(int position) {
        return languageList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        LanguageViewHolder languageViewHolder;
        // A layout is inflated only when there is no recycled view; otherwise the holder saved in
        // the tag avoids repeated findViewById calls.
        if (rowView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = layoutInflater.inflate(R.layout.radio_selection_list_item, parent, false);
            languageViewHolder = new LanguageViewHolder();

            languageViewHolder.textViewLanguage = rowView.findViewById(R.id.textViewItemText);
            languageViewHolder.radioBtnLanguage = rowView.findViewById(R.id.radioItemBtn);
            rowView.setTag(languageViewHolder);
        } else {
            languageViewHolder = (LanguageViewHolder) rowView.getTag();
        }
        //set text
        String lang = getItem(position);
        languageViewHolder.textViewLanguage.setText(lang);
        // For a null entry, the radio state and holder language keep whatever values the recycled
        // row had before.
        if (lang != null) {
            // The match ignores case, so "English" is checked when selectedLang is "english".
            // selectedLang must be non-null here.
            languageViewHolder.radioBtnLanguage.setChecked(lang.toLowerCase().equals(selectedLang.toLowerCase()));
            languageViewHolder.language = lang;
        }

        rowView.setOnClickListener(onItemClickListener);
        return rowView;
    }

    /**
     * notifyDataSetChanged rebinds the visible rows, so the old row is unchecked and only the new
     * match is checked.
     */
    public void setLanguageSelected(String lang) {
        selectedLang = lang;
        notifyDataSetChanged();
    }
}
