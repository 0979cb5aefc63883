/*
 * Maps a layout position index to the layout resource to inflate and the number of cards that
 * layout holds, with one lookup for each of two decks. Each lookup compares the index against
 * integer resources in order and returns both values together in one object. The first matching
 * branch wins. An index that matches no branch returns an object whose two fields are still at
 * their int default of 0, which callers must treat as meaning no layout.
 */
package com.meldalio.iosho.tarot.adapters;

import android.app.Activity;

import com.meldalio.iosho.R;

public class ReadingLayoutViewInfo {
    /**
     * Layout resource id for the reading view; it stays 0 when the index matched no branch.
     */
    public int layoutViewId;
    /**
     * Card count read from the matching integer resource; it stays 0 when nothing matched.
     */
    public int totalNoOfCardsInLayout;

    /**
     * Lookup for the resources whose names end in ozt; each branch reads both the index value it
     * compares against and the card count from resources, so the mapping itself lives in resource
     * files.
     */
    public static ReadingLayoutViewInfo getLayoutViewIdOzt(Activity activity, int layoutIndexPosition) {
        ReadingLayoutViewInfo info = new ReadingLayoutViewInfo();

        // Resources are read again for every comparison, and the chain stops at the first equal
        // value, so if two resource integers were equal only the earlier layout could ever be
        // returned.
        if (layoutIndexPosition == activity.getResources().getInteger(R.integer.layout_the_paradox_ozt)) {
            info.layoutViewId = R.layout.layout_the_paradox;
            info.totalNoOfCardsInLayout = activity.getResources().getInteger(R.integer.layout_the_paradox_no_of_card_ozt);
        } else if (layoutIndexPosition == activity.getResources().getInteger(R.integer.layout_relating_ozt)) {
            info.layoutViewId = R.layout.layout_zen_relating;
            info.totalNoOfCardsInLayout = activity.getResources().getInteger(R.integer.layout_relating_no_of_card_ozt);
        } else if (layoutIndexPosition == activity.getResources().getInteger(R.integer.layout_the_diamond_ozt)) {
            info.layoutViewId = R.layout.layout_diamond;
            info.totalNoOfCardsInLayout = activity.getResources().getInteger(R.integer.layout_the_diamond_no_of_card_ozt);
        } else if (layoutIndexPosition == activity.getResources().getInteger(R.integer.layout_the_flying_bird_ozt)) {
            info.layoutViewId = R.layout.layout_flying_bird;
            info.totalNoOfCardsInLayout = activity.getResources().getInteger(R.integer.layout_the_flying_bird_no_of_card_ozt);
        } else if (layoutIndexPosition == activity.getResources().getInteger(R.integer.layout_the_key_ozt)) {
            info.layoutViewId = R.layout.layout_the_key;
            info.totalNoOfCardsInLayout = activity.getResources().getInteger(R.integer.layout_the_key_no_of_card_ozt);
        } else if (layoutIndexPosition == activity.getResources().getInteger(R.integer.layout_the_celtic_cross_ozt)) {
            info.layoutViewId = R.layout.layout_celtic_cross;
            info.totalNoOfCardsInLayout = activity.getResources().getInteger(R.integer.layout_the_celtic_cross_no_of_card_ozt);
        } else if (layoutIndexPosition == activity.getResources().getInteger(R.integer.layout_the_mirror_ozt)) {
            info.layoutViewId = R.layout.layout_mirror;
            info.totalNoOfCardsInLayout = activity.getResources().getInteger(R.integer.layout_the_mirror_no_of_card_ozt);
        }

        return info;
    }

    /**
     * Same lookup for the ott-suffixed resources, with four branches; an index that is valid only
     * for the ozt lookup yields the zeroed result here.
     */
    public static ReadingLayoutViewInfo getLayoutViewIdOtt(Activity activity, int layoutIndexPosition) {
        ReadingLayoutViewInfo info = new ReadingLayoutViewInfo();
        if (layoutIndexPosition == activity.getResources().getInteger(R.integer.layout_meditation_for_the_day_ott)) {
            info.layoutViewId = R.layout.layout_meditation_for_the_day;
            info.totalNoOfCardsInLayout = activity.getResources().getInteger(R.integer.layout_meditation_for_the_day_no_of_card_ott);
        } else if (layoutIndexPosition == activity.getResources().getInteger(R.integer.layout_relating_ott)) {
            info.layoutViewId = R.layout.layout_transformation_relating;
            info.totalNoOfCardsInLayout = activity.getResources().getInteger(R.integer.layout_relating_no_of_card_ott);
        } else if (layoutIndexPosition == activity.getResources().getInteger(R.integer.layout_choice_awareness_ott)) {
            info.layoutViewId = R.layout.layout_choiceless_awareness;
            info.totalNoOfCardsInLayout = activity.getResources().getInteger(R.integer.layout_choice_awareness_no_of_card_ott);
        } else if (layoutIndexPosition == activity.getResources().getInteger(R.integer.layout_inner_outer_ott)) {
            info.layoutViewId = R.layout.layout_inner_outer;
            info.totalNoOfCardsInLayout = activity.getResources().getInteger(R.integer.layout_inner_outer_no_of_card_ott);
        }

        return info;
    }

}
