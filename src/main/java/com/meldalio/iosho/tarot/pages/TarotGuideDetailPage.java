/*
 * Shows one guide text as HTML, chosen by the index passed in the launching intent, under a title
 * taken from the same intent. The text is loaded again whenever the app-private language-change
 * broadcast arrives, so it follows the current language while the screen is open. Toolbar and
 * status bar colours depend on which tarot app is selected.
 */
package com.meldalio.iosho.tarot.pages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.menu.pages.MenuPage;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.tarot.services.TarotDataService;

/**
 * Guide view page.
 */
public class TarotGuideDetailPage extends MenuPage {

    private String title;
    /**
     * Defaults to 0 and also stays 0 when the intent has no extras; refreshView then uses that
     * index.
     */
    private int index = 0;
    private View toolbar;
    private View btnBack;

    // Intent receiver for changing language
    private BroadcastReceiver activityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshView();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tarot_guide_detail);

        setToolbarColor();

        // Without extras, neither the title nor the text is set at start, though a later language
        // broadcast still loads the text for index 0.
        final Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("title");
            index = bundle.getInt("index");

            TextView titleTextView = findViewById(R.id.zenTarotGuideDetailPageTitle);
            titleTextView.setText(title);

            refreshView();

        }

        if (activityReceiver != null) {
            final IntentFilter filter = new IntentFilter(TarotHomePage.ACTION_STRING_LANGUAGE_CHANGE);
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
            ContextCompat.registerReceiver(this, activityReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        btnBack = findViewById(R.id.btnBackGuideDetail);
        btnBack.setOnClickListener((view) -> {
            finish();
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(activityReceiver);
    }

    /**
     * Refresh view.
     */
    private void refreshView() {
        // Asks TarotDataService for the asset path of the guide at index and reads that file.
        // Html.fromHtml then renders it, so basic HTML tags in the asset become styled text.
        String guideDetailPageHtml = TarotDataService.getInstance().getFileContent(TarotDataService.getInstance().getFileAssetPathForGuideText(index));
        final TextView textView = findViewById(R.id.guideDetailText);
        textView.setText(Html.fromHtml(guideDetailPageHtml));
    }

    /**
     * Set toolbar background colour based on the app selected.
     */
    private void setToolbarColor() {
        toolbar = findViewById(R.id.guideDetailToolbar);
        // Zen gets a burnt red status bar and a lipstick toolbar; any other app gets blood orange
        // and bright orange.
        if (iOSHO.getInstance().getTarotAppName() == Config.TarotApp.ZEN) {
            setStatusBarColor(R.color.burnt_red);
            toolbar.setBackgroundColor(getResources().getColor(R.color.lipstick));
        } else {
            setStatusBarColor(R.color.blood_orange);
            toolbar.setBackgroundColor(getResources().getColor(R.color.bright_orange));
        }
    }

    // Set status bar color based on the app selected.
    private void setStatusBarColor(int color) {
        Window window = this.getWindow();
        // The window must draw the system bar backgrounds for setStatusBarColor to have a visible
        // effect, so the flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(color));
    }
}
