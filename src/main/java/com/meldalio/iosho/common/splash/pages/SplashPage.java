/*
 * Shows the splash layout and, five seconds after its view is created, hands control to the
 * hosting MainPage activity's app-link handling through a delayed task on the main thread.
 */
package com.meldalio.iosho.common.splash.pages;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meldalio.iosho.R;
import com.meldalio.iosho.common.home.pages.MainPage;

public class SplashPage extends Fragment {

    private static final int DELAY_MILLIS = 5000;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.splash_page, container, false);
        handleNavigation();
        return view;
    }

    private void handleNavigation() {
        new Handler().postDelayed(() -> {
            // The fragment may be detached before the delay ends; without this check getActivity()
            // would be null and the cast call would throw.
            if (getActivity() == null) return;
            ((MainPage) getActivity()).handleAppLinks();

        }, DELAY_MILLIS);

    }

}
