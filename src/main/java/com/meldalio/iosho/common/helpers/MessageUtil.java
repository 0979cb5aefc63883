package com.meldalio.iosho.common.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * Shows toasts and simple alert dialogs. A dialog needs an Activity context; a Service may only
 * show toasts.
 */
public class MessageUtil {

    public interface DialogListner {
        void onclick();
    }

    private final Context context;

    public MessageUtil(Context context) {
        this.context = context;
    }

    public static MessageUtil getInstance(Context context) {
        return new MessageUtil(context);
    }

    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showMessageDlg(String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    // The listener runs when the user presses OK.
    public void showAttentionMessages(String message, DialogListner listner) {
        new AlertDialog.Builder(context)
                .setTitle("Attention")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listner.onclick())
                .show();
    }

    // The listener runs only on the positive button; the negative one just closes the dialog.
    public void showConfirmDialog(String title, String message, String positiveLabel, String negativeLabel, DialogListner listner) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveLabel, (dialog, which) -> listner.onclick())
                .setNegativeButton(negativeLabel, null)
                .show();
    }
}
