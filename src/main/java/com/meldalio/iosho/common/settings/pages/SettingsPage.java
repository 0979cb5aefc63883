/*
 * Fragment that shows the main settings list together with the app's version. When the app reports
 * isFromSetting, the subscription, reminder and language rows and the preference heading are
 * hidden.
 */
package com.meldalio.iosho.common.settings.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldalio.iosho.BuildConfig;
import com.meldalio.iosho.R;
import com.meldalio.iosho.iMeditate.pages.BaseFragment;
import com.meldalio.iosho.iOSHO;

public class SettingsPage extends BaseFragment {

    View rootView;
    RelativeLayout mySubscription,reminder,language;
    TextView preference;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.settings_page, container, false);
        TextView versionCode = rootView.findViewById(R.id.tvVersionCode);

        mySubscription = rootView.findViewById(R.id.mySubscription);
        reminder = rootView.findViewById(R.id.reminderSettings);
        language = rootView.findViewById(R.id.languageSettings);

        preference = rootView.findViewById(R.id.preferenceText);

        // GONE removes the rows from the layout entirely, so the rows that remain close up instead
        // of leaving gaps.
        if(iOSHO.getInstance().isFromSetting()) {
            mySubscription.setVisibility(View.GONE);
            reminder.setVisibility(View.GONE);
            language.setVisibility(View.GONE);
            preference.setVisibility(View.GONE);
        }

        // version is hard coded
        versionCode.setText("Version : " + BuildConfig.VERSION_CODE + "(" + BuildConfig.VERSION_NAME + ")");

        return rootView;
    }
}
