/*
 * Feeds a RecyclerView with home menu cards for one of three sections, picked by the Config.App
 * value given to the constructor. Each section has its own list, and its setter replaces that list
 * and rebinds everything. getItemCount and onBindViewHolder read only the list that matches mApp.
 * onCreateViewHolder inflates the layout for that section. Binding sets margins, loads a rounded
 * thumbnail with Picasso and fills in the titles. It also installs a click listener that reports
 * the tap to the OnItemClickMenuAdapter, logs an analytics content event, and opens the section's
 * screen through NavigationService with a Bundle describing the item.
 */
package com.meldalio.iosho.common.home.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.RoundedCornersTransformation;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.common.home.models.IMeditate;
import com.meldalio.iosho.common.home.models.OshoPlay;
import com.meldalio.iosho.common.home.models.OshoTv;
import com.meldalio.iosho.common.home.services.NavigationService;
import com.meldalio.iosho.common.home.services.OnItemClickMenuAdapter;
import com.meldalio.iosho.constants.Url;
import com.meldalio.iosho.iMeditate.pages.ImeditateActivity;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.oshoplay.pages.OshoPlayCatActivity;
import com.meldalio.iosho.tv.pages.OshoTvActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HomeMenuPagerAdapter extends RecyclerView.Adapter<HomeMenuPagerAdapter.ViewHolder> {
    /**
     * The lists start empty rather than null, so getItemCount returns 0 until the matching setter
     * is called.
     */
    private List<IMeditate> mIMeditateList = new ArrayList<>();
    private List<OshoPlay> mOshoPlayList = new ArrayList<>();
    private List<OshoTv> mOshoTvList = new ArrayList<>();
    private final Context mContext;

    /**
     * Assigned only in the constructor here; it decides the inflated layout, the item count and
     * which bind branch runs.
     */
    Config.App mApp;
    /**
     * Overwritten by every onCreateViewHolder call, so it holds only the most recently inflated
     * card.
     */
    View mView;

    float mCornerRadius = 30;

    /**
     * Handed to every NavigationService.navigateTo call made from a card click.
     */
    private final NavigationService.SubscriptionStatus mCallback;
    private OnItemClickMenuAdapter mClickMenuAdapter;


    public HomeMenuPagerAdapter(Context context, Config.App app, NavigationService.SubscriptionStatus callback,
                                OnItemClickMenuAdapter onItemClickMenuAdapter) {
        mContext = context;
        this.mApp = app;
        mCallback = callback;
        mClickMenuAdapter = onItemClickMenuAdapter;
    }

    public void setiMeditateList(List<IMeditate> iMeditateList) {
        mIMeditateList = iMeditateList;
        notifyDataSetChanged();
    }

    public void setOshoPlayList(List<OshoPlay> oshoPlayList) {
        mOshoPlayList = oshoPlayList;
        notifyDataSetChanged();
    }

    public void setOshoTvList(List<OshoTv> oshoTvList) {
        mOshoTvList = oshoTvList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HomeMenuPagerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Checked as iMEDITATE, then OSHO_TV; any other App value falls through to the Osho Play
        // layout.
        if (mApp.equals(Config.App.iMEDITATE))
            mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.imeditate_menu_slider_layout, parent, false);
        else if (mApp.equals(Config.App.OSHO_TV))
            mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.osho_tv_menu_slider_layout, parent, false);
        else {
            mCornerRadius = 10;
            mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.osho_play_menu_slider_layout, parent, false);
        }

        return new HomeMenuPagerAdapter.ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeMenuPagerAdapter.ViewHolder holder, int position) {
        // The default case binds nothing, leaving the card without an image, text or click
        // listener.
        switch (mApp) {
            case OSHO_PLAY:
                // The lambda captures the position from bind time and uses it to index
                // mOshoPlayList when the card is tapped.
                holder.itemView.setOnClickListener(view -> {
                    mClickMenuAdapter.onItemClick(mApp, position);
                    iOSHO.getInstance().getFirebaseAnalyticsObject().appContent("osho-play");
                    iOSHO.getInstance().setLanguage("English");
                    Bundle bundle = new Bundle();
                    // The page and album types are both set to categories, followed by the tapped
                    // item's name, file path and id, and the Bundle is passed to
                    // OshoPlayCatActivity.
                    bundle.putSerializable("pageType", Config.AlbumDetailFragment.CATEGORIES);
                    bundle.putSerializable("albumType", Config.AlbumType.CATEGORIES);
                    bundle.putString("albumTitle", mOshoPlayList.get(position).getName());
                    bundle.putString("image", mOshoPlayList.get(position).getFilePath());
                    bundle.putString("albumId", mOshoPlayList.get(position).getId());

                    NavigationService.getInstance().navigateTo(mContext, OshoPlayCatActivity.class, bundle, mCallback);
                });
                // The file path is relative and is appended to the server URL, e.g. a path
                // "x/a.jpg" loads Url.getServerUrl() + "x/a.jpg".
                setImageView(holder, position, mOshoPlayList.size(), Url.getServerUrl() + mOshoPlayList.get(position).getFilePath());

                break;

            case OSHO_TV:

                // The TV thumbnail name is appended to the Osho TV image base URL, unlike
                // iMeditate, which uses its thumbnail URL as it is.
                setImageView(holder, position, mOshoTvList.size(), Url.getOshoTvImageBaseUrl() + mOshoTvList.get(position).getVideoThumbnail());
                holder.textViewTitle.setText(mOshoTvList.get(position).getVideoTitle());

                holder.itemView.setOnClickListener(view -> {
                    mClickMenuAdapter.onItemClick(mApp, position);
                    iOSHO.getInstance().getFirebaseAnalyticsObject().appContent("osho-tv");
                    Bundle bundle = new Bundle();
                    bundle.putString("videoId", mOshoTvList.get(position).getVideoId());
                    // Cards in this list always send deepLink as false to OshoTvActivity.
                    bundle.putBoolean("deepLink", false);
                    NavigationService.getInstance().navigateTo(mContext, OshoTvActivity.class, bundle, mCallback);
                });
                break;

            case iMEDITATE:

                setImageView(holder, position, mIMeditateList.size(), mIMeditateList.get(position).getImageThumbnailUrl());

                Spanned title = null, title1 = null, superscript = null;
                // The first two parts get a trailing space, but the third must not:
                // setSuperScriptText superscripts its last character, and a trailing space would
                // take the superscript instead.
                String htmlTitle1 = mIMeditateList.get(position).getHtmlTitle1() + " ";
                String htmlTitle2 = mIMeditateList.get(position).getHtmlTitle2() + " ";
                String htmlTitle3 = mIMeditateList.get(position).getHtmlTitle3();

                // API 24 and above use the mode-taking fromHtml; older versions use the
                // single-argument form.
                if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.N) {
                    title = Html.fromHtml(htmlTitle1, Html.FROM_HTML_MODE_LEGACY);
                    title1 = Html.fromHtml(htmlTitle2, Html.FROM_HTML_MODE_LEGACY);
                    superscript = Html.fromHtml(htmlTitle3, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    title = Html.fromHtml(htmlTitle1);
                    title1 = Html.fromHtml(htmlTitle2);
                    superscript = Html.fromHtml(htmlTitle3);
                }

                // Only the iMeditate branch makes the title block visible.
                holder.layoutTitle.setVisibility(View.VISIBLE);
                holder.textViewTitle.setText(title1);
                holder.textMeditation1.setText(title);
                // String.valueOf turns the Spanned into plain text, so any HTML styling in the
                // third part is dropped before the superscript span is added.
                setSuperScriptText(holder.textMeditation, String.valueOf(superscript));

                holder.itemView.setOnClickListener(view -> {
                    mClickMenuAdapter.onItemClick(mApp, position);
                    iOSHO.getInstance().getFirebaseAnalyticsObject().appContent("imeditate");
                    Bundle bundle = new Bundle();
                    // The id string is parsed at tap time, so a non-numeric id throws
                    // NumberFormatException inside the click handler.
                    bundle.putInt("meditation", Integer.parseInt(mIMeditateList.get(position).getId()));
                    NavigationService.getInstance().navigateTo(mContext, ImeditateActivity.class, bundle, mCallback);
                });
                break;

            default:
                break;
        }

    }

    /**
     * The first card gets 14dp start and 5dp end, the last card 5dp start and 14dp end, and every
     * other card 5dp on each side, so neighbours sit 10dp apart. In a one-item list, position 0 is
     * also size - 1, but the first branch wins and the card gets 14dp start and 5dp end.
     */
    private void setImageView(ViewHolder holder, int position, int size, String url) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (position == 0) {
            params.setMarginStart(Utils.convertDpToPx(mContext, 14));
            params.setMarginEnd(Utils.convertDpToPx(mContext, 5));
        } else if (position == size - 1) {
            params.setMarginStart(Utils.convertDpToPx(mContext, 5));
            params.setMarginEnd(Utils.convertDpToPx(mContext, 14));
        } else {
            params.setMarginStart(Utils.convertDpToPx(mContext, 5));
            params.setMarginEnd(Utils.convertDpToPx(mContext, 5));
        }

        params.gravity = Gravity.CENTER;
        // The item view's layout params are replaced on every bind, so margins follow the card's
        // current position.
        holder.itemView.setLayoutParams(params);

        // Picasso rounds all four corners by 8dp and uses fit() to scale the image to the
        // ImageView's bounds.
        Picasso.get()
                .load(url).transform(new RoundedCornersTransformation(Utils.convertDpToPx(mContext, 8)
                , 0, RoundedCornersTransformation.CornerType.ALL)).fit().into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        // Counts only the list for the current section, matching the branch onBindViewHolder
        // takes.
        switch (mApp) {
            case OSHO_PLAY:
                return mOshoPlayList.size();
            case iMEDITATE:
                return mIMeditateList.size();
            case OSHO_TV:
                return mOshoTvList.size();
        }
        // Reached for any App value not listed above, giving an empty strip.
        return 0;
    }

    /**
     * Looks up every view once at creation; findViewById returns null for any id the inflated
     * layout lacks.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout parentLayout;
        public ImageView imageView, overlay;
        public View layoutTitle;
        public TextView textViewTitle, textMeditation, textMeditation1;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.parentLayout);
            imageView = itemView.findViewById(R.id.imageView);
            overlay = itemView.findViewById(R.id.overlay);
            layoutTitle = itemView.findViewById(R.id.layoutTitle);
            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            textMeditation = itemView.findViewById(R.id.textMeditation);
            // textMeditation1 is found through the titleOsho id and receives the first HTML title
            // part in the iMeditate branch.
            textMeditation1 = itemView.findViewById(R.id.titleOsho);

        }
    }

    // Renders the last character of the text as a small superscript.
    private void setSuperScriptText(TextView textView, String value) {
        SpannableString spanTxt = new SpannableString(value);
        // Both spans cover only the range [length - 1, length); an empty value makes the start -1,
        // and setSpan throws. AbsoluteSizeSpan(8, true) sets the size to 8dp, e.g. "Meditation2"
        // shows a small raised "2".
        spanTxt.setSpan(new SuperscriptSpan(), value.length() - 1, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanTxt.setSpan(new AbsoluteSizeSpan(8, true), value.length() - 1, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spanTxt);
    }
}
