/*
 * Supplies onboarding pages to a ViewPager from a list of Banner items. Each page inflates a slide
 * layout, fills title and subtitle, and sets a fixed background. It picks the colour logo with
 * dark text when getLogo() is 1, or the white logo with white text otherwise. Each page view is
 * added to the pager by hand and is itself the key object, so isViewFromObject compares by
 * identity.
 */
package com.meldalio.iosho.common.auth.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.meldalio.iosho.R;
import com.meldalio.iosho.common.home.models.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class GetStartedListAdapter extends PagerAdapter {

    private List<Banner> mBannerList = new ArrayList<>();
    private final Context mContext;

    public GetStartedListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // setGetStartedList can store null, so a null list reports zero pages.
        if(mBannerList != null)
            return mBannerList.size();
        else
            return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) Objects.requireNonNull(mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // Inflated without a parent because the view is attached to the pager manually below.
        View view = inflater.inflate(R.layout.get_started_slide_layout, null);

        TextView getStartedTitle = view.findViewById(R.id.getStartedTitle);
        getStartedTitle.setText(mBannerList.get(position).getTitle());

        TextView getStartedDetail = view.findViewById(R.id.getStartedDetail);
        getStartedDetail.setText(mBannerList.get(position).getSubTitle());

        ImageView imageViewBg = view.findViewById(R.id.imageViewBg);
        ImageView imageViewLogo = view.findViewById(R.id.imageViewLogo);
        imageViewBg.setImageResource(R.drawable.bg_get_started);
        // Only a logo flag of exactly 1 selects the colour logo and midnight text; any other
        // value, including 0, takes the white branch.
        if (mBannerList.get(position).getLogo() == 1){
            imageViewLogo.setImageResource(R.drawable.ic_logo_color);
            getStartedTitle.setTextColor(mContext.getResources().getColor(R.color.midnight));
            getStartedDetail.setTextColor(mContext.getResources().getColor(R.color.midnight_70));
        }else {
            imageViewLogo.setImageResource(R.drawable.ic_logo_white);
            getStartedTitle.setTextColor(mContext.getResources().getColor(R.color.white));
            getStartedDetail.setTextColor(mContext.getResources().getColor(R.color.white));
        }

        ViewPager vp = (ViewPager) container;
        // Adding at index 0 and returning the view itself makes the view its own page key for
        // isViewFromObject and destroyItem.
        vp.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ViewPager vp = (ViewPager) container;
        View view = (View) object;
        vp.removeView(view);
    }

    public void setGetStartedList(List<Banner> getStartedList) {
        // The caller's list is kept by reference, not copied, and the pager is told to rebuild its
        // pages.
        mBannerList = getStartedList;
        notifyDataSetChanged();
    }
}
