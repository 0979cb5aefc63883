package com.meldalio.iosho.common.network.pages;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.common.home.pages.MainPage;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.oshoplay.pages.OshoPlayDownloads;

/**
 * Display Info that no internet exists with options
 */
public class NoInternetPage extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_internet_connection);
        setStatusBarColor();
        //Browse downloads button
        View V = findViewById(R.id.btnBrowseDownload);
        V.setOnClickListener(view -> {
            Intent intent = new Intent(NoInternetPage.this, OshoPlayDownloads.class);
            startActivity(intent);
        });
        //Hidden when there is no user id
        if (iOSHO.getInstance().getUserId_2().isEmpty()) {
            V.setVisibility(View.GONE);
        } else {
            V.setVisibility(View.VISIBLE);
        }
        //Retry Button
        findViewById(R.id.btnRetry).setOnClickListener(view -> {
            //unless internet is on stay on same page
            if (Utils.isNetworkConnected()) {
                // While still offline the tap does nothing, and the user stays on this page.
                Intent intent = new Intent(NoInternetPage.this, MainPage.class);
                // Finishing first removes this page from the back stack, so Back from the main
                // page does not return here. The start request still goes out because the activity
                // is not destroyed yet.
                finish();
                startActivity(intent);
            }
        });
    }

    /**
     * Changes Status bar color to White
     */
    private void setStatusBarColor() {
        // Status bar color only takes effect once the window draws the system bar background, so
        // the flag is set before the color.
        Window window = getWindow();
        // let the window draw the status bar background:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // finally change the color
        window.setStatusBarColor(getResources().getColor(R.color.white));
    }
}
