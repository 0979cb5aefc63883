package com.meldalio.iosho.common.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * One alert dialog at a time, with an icon, a title, a message, OK and, for a question, Cancel.
 * Both buttons call the listener (which tells them apart) and close the dialog.
 */
public class CustomDialog {

    private static AlertDialog dialog;

    /**
     * @param showCancel    adds the Cancel (negative) button
     * @param positiveLabel text of the positive button; empty gives "OK"
     */
    public static void showDialog(Context context, String title, String message, Boolean showCancel,
                                  String positiveLabel, int icon, DialogInterface.OnClickListener listener) {
        dismissDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setIcon(icon)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(Utils.validStr(positiveLabel) ? positiveLabel : context.getString(android.R.string.ok), listener);
        if (showCancel) {
            builder.setNegativeButton(android.R.string.cancel, listener);
        }
        dialog = builder.show();
    }

    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
