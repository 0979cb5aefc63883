/*
 * Fragment that shows the chosen language for three apps, identified by Config.App.ZT, TT and
 * OSHO_PLAY, and opens a picker for each. Each option row calls showLanguagePopup with its app
 * value. The popup's callback re-runs setLanguageSelected, so the labels match the stored choice
 * after a change. The OSHO_PLAY label is read from the iOSHO singleton, and the other two from
 * TarotDataService.
 */
package com.meldalio.iosho.common.settings.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.iMeditate.pages.BaseFragment;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.tarot.services.TarotDataService;

public class LanguageSettingPage extends BaseFragment {

    View rootView;
    View languageSettingsLayout;
    View zenTarotLangOption;
    View transTarotLangOption;
    View oshoPlayLangOption;
    TextView ztLanguage;
    TextView ttLanguage;
    TextView oshoPlayLanguage;

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.language_settings_page, container, false);
        languageSettingsLayout = rootView.findViewById(R.id.languageSettingsLayout);
        zenTarotLangOption = rootView.findViewById(R.id.zenTarotLanguageOption);
        transTarotLangOption = rootView.findViewById(R.id.transTarotLanguageOption);
        oshoPlayLangOption = rootView.findViewById(R.id.oshoPlayLanguageOption);

        // Clicks can only arrive after onCreateView returns, so the label views looked up below
        // are set before any popup callback uses them.
        zenTarotLangOption.setOnClickListener((v) -> {
            showLanguagePopup(Config.App.ZT);
        });
        transTarotLangOption.setOnClickListener((v) -> {
            showLanguagePopup(Config.App.TT);
        });
        oshoPlayLangOption.setOnClickListener((v) -> {
            showLanguagePopup(Config.App.OSHO_PLAY);
        });
        ztLanguage = rootView.findViewById(R.id.ztLanguage);
        ttLanguage = rootView.findViewById(R.id.ttLanguage);
        oshoPlayLanguage = rootView.findViewById(R.id.oshoPlayLanguage);

        // Fills the labels once when the view is built; they change again only through the popup
        // callback.
        setLanguageSelected();

        return rootView;
    }

    private void setLanguageSelected() {
        // OSHO_PLAY's language is read as a plain string, unlike the two tarot apps, which read
        // the name field of a stored language object.
        String selectedLang = iOSHO.getInstance().getOshoPlaySelectedLang();
        oshoPlayLanguage.setText(selectedLang);
        ztLanguage.setText(TarotDataService.getInstance().getStoredLanguage(Config.App.ZT).name);
        ttLanguage.setText(TarotDataService.getInstance().getStoredLanguage(Config.App.TT).name);
    }

    private void showLanguagePopup(Config.App appName) {
        // The callback refreshes all three labels, not just the one for appName.
        PopUpDialog.showLanguagePopup(appName, rootView, getActivity(), ()->{
           setLanguageSelected();
        });
    }

}
