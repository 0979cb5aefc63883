/*
 * The fragment builds a bare WebView in code, with no layout. It loads the server URL joined to
 * the path given to newInstance, which is stored in the fragment's arguments.
 */
package com.meldalio.iosho.common.settings.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldalio.iosho.constants.Url;
import com.meldalio.iosho.iMeditate.pages.BaseFragment;

/**
 * Shows the site's page for a path (about, terms, privacy, contact) in a WebView.
 */
public class WebPage extends BaseFragment {

    private static final String PATH = "path";

    public static WebPage newInstance(String path) {
        WebPage page = new WebPage();
        Bundle args = new Bundle();
        args.putString(PATH, path);
        page.setArguments(args);
        return page;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new WebView is built on each onCreateView, so the page reloads whenever the view is
        // recreated.
        WebView webView = new WebView(inflater.getContext());
        // With a WebViewClient set, links open inside this view and not in an outside browser.
        webView.setWebViewClient(new WebViewClient());
        // No separator is added between the two parts, so the path needs its leading "/".
        // requireArguments throws if the fragment was not created through newInstance.
        webView.loadUrl(Url.getServerUrl() + requireArguments().getString(PATH));
        return webView;
    }

    /**
     * Back leaves the page; the hosting activity decides where to.
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }
}
