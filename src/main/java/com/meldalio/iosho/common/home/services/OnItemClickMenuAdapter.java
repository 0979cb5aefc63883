package com.meldalio.iosho.common.home.services;

import com.oguzdev.circularfloatingactionmenu.library.Config;

/**
 * Tap on an item of a home carousel (HomeMenuPagerAdapter).
 */
public interface OnItemClickMenuAdapter {
    void onItemClick(Config.App app, int position);
}
