/*
 * Lists meditations in a RecyclerView followed by a single footer row. getItemViewType marks the
 * position just past the last meditation as the footer, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills in only the item rows. Click handling is left to listeners
 * supplied from outside, which each holder attaches when it is created.
 */
package com.meldalio.iosho.iMeditate.adapters;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.iMeditate.models.Imeditate;

import java.util.ArrayList;
import java.util.List;

public class MeditationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for the footer; item rows use the default 0 returned by RecyclerView's
     * getItemViewType.
     */
    private static final int FOOTER_VIEW = 1;
    private static final String TAG = "MeditationListAdapter";
    private final Context context;
    private List<Imeditate> meditationList;

    /**
     * Both listeners are read only in the holder constructors, so they must be set before rows are
     * created; changing them later does not reach holders that already exist.
     */
    private View.OnClickListener onItemClickListener;
    private View.OnClickListener onFooterClickListener;


    public MeditationListAdapter(Context context) {
        this.context = context;
        this.meditationList = new ArrayList<>();
    }

    public void setItemClickListener(View.OnClickListener listener) {
        onItemClickListener = listener;
    }

    public void setFooterClickListener(View.OnClickListener listener) {
        onFooterClickListener = listener;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type other than FOOTER_VIEW gets the item layout.
        if (viewType == FOOTER_VIEW) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.meditation_list_item_footer, parent, false);
            return new FooterViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.meditation_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder instanceof ItemViewHolder) {
                // Only item holders index into the list, so the footer position, which equals the
                // list size, never calls get out of range.
                final Imeditate meditation = meditationList.get(position);
                String htmlTitle = meditation.getHtmlTitle1() + " " + meditation.getHtmlTitle2() + " " + meditation.getHtmlTitle3();
                ((ItemViewHolder) holder).meditation = meditation;
                Spanned textFormat;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    textFormat = Html.fromHtml(htmlTitle, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    textFormat = Html.fromHtml(htmlTitle);
                }
                ((ItemViewHolder) holder).subTitle.setText(meditation.getSubTitle());
                ((ItemViewHolder) holder).title.setText(getSuperScriptText(textFormat));
                // Logs both the title URL and the image URL at verbose level for each bound row.
                Log.v(TAG,"image url 1: " + meditation.getTitleUrl());
                Log.v(TAG,"image url : " + meditation.getImageUrl());

                // If the remote image fails to load, Glide falls back to a bundled drawable found
                // by the meditation's image name.
                Glide.with(context)
                        .load(meditation.getImageUrl())
                        .error(Utils.getResourceId(context, meditation.getImageName()))
                        .into(((ItemViewHolder) holder).imageViewMeditation);
                ((ItemViewHolder) holder).bindView(position);
            }else if (holder instanceof FooterViewHolder) {
                FooterViewHolder footerHolder = (FooterViewHolder) holder;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        // One extra slot is added for the footer, so an empty list still yields a count of 1 and
        // shows just the footer.
        return meditationList.size() + 1;
    }

    /**
     * Keeps the caller's list by reference and redraws all rows, footer included.
     */
    public void notifyDataChanged(List<Imeditate> meditationList) {
        this.meditationList = meditationList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 meditations, positions 0 to 4 are items and position 5 is the footer.
        if (position == meditationList.size()) {
            return FOOTER_VIEW;
        }
        return super.getItemViewType(position);
    }

    /**
     * Raises the last character of the title as a 12dp superscript; for a title of length 8, both
     * spans cover the range 7 to 8.
     */
    private CharSequence getSuperScriptText(Spanned textFormat) {
        SpannableString spanString = new SpannableString(textFormat);
        int spanSize = spanString.length();
        int startRange = spanSize - 1;
        SuperscriptSpan superscriptSpan = new SuperscriptSpan();
        spanString.setSpan(superscriptSpan, startRange, spanSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new AbsoluteSizeSpan(12, true), startRange, spanSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    public class FooterViewHolder extends ViewHolder {
        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            // Uses whatever footer listener is set when this holder is built, which may be null.
            itemView.setOnClickListener(onFooterClickListener);
        }
    }

    public class ItemViewHolder extends ViewHolder {
        public TextView title;
        public TextView subTitle;
        public ImageView imageViewMeditation;
        public Imeditate meditation;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            imageViewMeditation = itemView.findViewById(R.id.imageViewMeditation);
            title = itemView.findViewById(R.id.meditationTitle);
            subTitle = itemView.findViewById(R.id.textViewMeditationSubTitle);
            // The tag holds the holder, so the shared item listener can get the clicked meditation
            // from the view it receives.
            itemView.setTag(this);
            itemView.setOnClickListener(onItemClickListener);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bindView(int position) {
        }
    }
}
