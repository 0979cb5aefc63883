package com.meldalio.iosho.common.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.oguzdev.circularfloatingactionmenu.library.Config;

/**
 * Shares a module's content as text: the module's share title and description from Config and its
 * share link. For OSHOPlay the content is the album id, put into the link as "id" (the query that
 * MainPage.checkForDynamicLinks reads); for the other modules it is the title shown.
 */
public class ShareService {

    private static ShareService instance;

    public static ShareService getInstance() {
        if (instance == null) {
            instance = new ShareService();
        }
        return instance;
    }

    public void shareContent(Context context, Config.App app, String content, String page, String albumType) {
        Uri.Builder link = Uri.parse(Config.getShareUrl(app)).buildUpon();
        if (app == Config.App.OSHO_PLAY && content != null) link.appendQueryParameter("id", content);
        if (page != null) link.appendQueryParameter("page", page);
        if (albumType != null) link.appendQueryParameter("albumType", albumType);

        String text = Config.getTitle(app) + "\n\n"
                + (app != Config.App.OSHO_PLAY && content != null ? content + "\n\n" : "")
                + Config.getDescription(app) + "\n\n" + link.build();

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, Config.getTitle(app));
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(sendIntent, "Share via");
        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
