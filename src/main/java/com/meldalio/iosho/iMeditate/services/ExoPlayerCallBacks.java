/*
 * Callback contract through which a player reports playlist index changes and playback end.
 */
package com.meldalio.iosho.iMeditate.services;

public interface ExoPlayerCallBacks
{

    public interface playerCallBack
    {
        public void onItemClickOnItem(Integer position);
        public void onPlayingEnd();


    }


}
