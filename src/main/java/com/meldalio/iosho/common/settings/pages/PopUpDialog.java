/*
 * Builds and shows full-screen PopupWindow dialogs from static helpers, holding no state between
 * calls. Each helper inflates a layout, wires its buttons to dismiss the window and notify a
 * caller-supplied callback interface, then shows it centered over the given root view. Some
 * dialogs act directly: the language list applies the picked language, the reminder dialog sets an
 * alarm, and the update dialogs open the store page. Others only hand values back: the sort dialog
 * returns a label and the second reminder dialog returns a time. The card popup loads a tarot
 * card's image and texts by card index.
 */
package com.meldalio.iosho.common.settings.pages;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.AlarmUtils;
import com.meldalio.iosho.common.helpers.SelectionMovementMethod;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.common.settings.adapters.LanguageListAdapter;
import com.meldalio.iosho.common.settings.adapters.SortListAdapter;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.tarot.helpers.SimpleOnScaleGestureListener;
import com.meldalio.iosho.tarot.models.CardStateData;
import com.meldalio.iosho.tarot.services.TarotDataService;
import com.meldalio.iosho.tarot.services.TarotLanguage;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class PopUpDialog {

    /**
     * Receives the sort label held in the shared reference when Apply is pressed.
     */
    public interface SortByDialogCallback {
        void onClose(String sortBy);
    }

    public interface DialogCallback {
        void onClose();
    }

    /**
     * Hour comes from the TimePicker's 24-hour value (0 to 23), minutes from 0 to 59.
     */
    public interface TimeDialogCallback {
        void onClose(int hour,int minutes);
    }

    /**
     * One method per button of the update dialog; each is called just before that button dismisses
     * the window.
     */
    public interface UpdateDialogCallback {
        void onUpdate();
        void onRemindMeLater();
        void onDontShow();
    }

    /**
     * This dialog never calls setFocusable or setOutsideTouchable, so it is meant to be closed
     * through its three buttons rather than by back or outside touch.
     */
    public static void showNewUpdateAvailable(Context context, View rootView, UpdateDialogCallback callback) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.new_update_available_alert_page, null);

        int width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        int height = ConstraintLayout.LayoutParams.MATCH_PARENT;

        // create the popup window
        PopupWindow popupWindow = new PopupWindow(popupView, width, height);

        View btnOkay = popupView.findViewById(R.id.btnSubAlertOkay);
        btnOkay.setOnClickListener(v -> {
            String packageName = context.getPackageName();
            // The URL is built from the running app's package id, so the store page opened is this
            // app's own listing.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            callback.onUpdate();
            popupWindow.dismiss();
        });

        View btnRemind = popupView.findViewById(R.id.btnSubAlertRemind);
        btnRemind.setOnClickListener(v -> {
            callback.onRemindMeLater();
            popupWindow.dismiss();
        });

        View btnDon = popupView.findViewById(R.id.btnSubAlertDont);
        btnDon.setOnClickListener(v -> {
            callback.onDontShow();
            popupWindow.dismiss();
        });

        // show the popup window
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * Only isApiFromPhp == 1 swaps in the php timeout message; any other value keeps the text from
     * the layout.
     */
    public static void createTimeoutError(Context context, View rootView, RetryListener callback, int isApiFromPhp) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.timeout_alert_page, null);

        int width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        int height = ConstraintLayout.LayoutParams.MATCH_PARENT;

        // create the popup window
        PopupWindow popupWindow = new PopupWindow(popupView, width, height);
        TextView textViewAlert = popupView.findViewById(R.id.textViewAlert);

        if (isApiFromPhp == 1) {
            textViewAlert.setText(context.getString(R.string.timeout_error_php));
        }

        View btnRetry = popupView.findViewById(R.id.btnSubAlertRetry);
        btnRetry.setOnClickListener(v -> {
            // The window is dismissed before the listener runs, so a retry that times out again
            // opens a new dialog instead of stacking on the old one.
            popupWindow.dismiss();
            callback.onRetry();
        });
        View btnCancel = popupView.findViewById(R.id.btnSubAlertCancel);
        btnCancel.setOnClickListener(v -> {
            popupWindow.dismiss();
            callback.onCancel();
        });

        // show the popup window
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * Both methods are called after the timeout dialog has been dismissed.
     */
    public interface RetryListener {
        void onRetry();
        void onCancel();
    }


    /**
     * Reuses the subscription alert layout, replacing its message and button text; the single
     * button opens the store and closes, and no callback is reported.
     */
    public static void createForceUpdateDialog(Context context, View rootView) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.subscription_alert_page, null);

        int width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        int height = ConstraintLayout.LayoutParams.MATCH_PARENT;

        // create the popup window
        PopupWindow popupWindow = new PopupWindow(popupView, width, height);
        TextView textView = popupView.findViewById(R.id.textViewAlert);
        textView.setText(R.string.force_update_messages);

        Button btnOkay = popupView.findViewById(R.id.btnSubAlertOkay);
        btnOkay.setText(R.string.update);
        btnOkay.setOnClickListener(v -> {
            String packageName = context.getPackageName();
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            popupWindow.dismiss();
        });
        // show the popup window
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * Language changes are applied on item click, before OK is pressed; OK only notifies
     * dialogCallback and closes.
     */
    public static void showLanguagePopup(Config.App app, View rootView, Context context, DialogCallback dialogCallback) {

        // The string array resource is chosen per app by TarotDataService, so each app lists its
        // own languages.
        List<String> languageList = Arrays.asList(iOSHO.getInstance().getResources().getStringArray(TarotDataService.getInstance().getLanguageListResource(app)));
        String selectedLanguage;
        if(app==Config.App.OSHO_PLAY){
            selectedLanguage =iOSHO.getInstance().getOshoPlaySelectedLang();
        }else{
            // Tarot apps keep their language as a TarotLanguage, and its name field is the string
            // matched against the list rows.
            selectedLanguage =
                    TarotDataService.getInstance().getStoredLanguage(app).name;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.language_popup, null);

        int width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        int height = ConstraintLayout.LayoutParams.MATCH_PARENT;

        // create the popup window
        PopupWindow popupWindow = new PopupWindow(popupView, width, height);
        ListView languageListView = popupView.findViewById(R.id.listViewLanguage);
        LanguageListAdapter languageListAdapter = new LanguageListAdapter(
                context,
                R.layout.radio_selection_list_item,
                languageList,
                selectedLanguage
        );
        languageListView.setAdapter(languageListAdapter);
        languageListAdapter.setItemClickListener((v) -> {
            // Each row's view carries its LanguageViewHolder as the tag, which holds the row's
            // language string.
            LanguageListAdapter.LanguageViewHolder viewHolder = (LanguageListAdapter.LanguageViewHolder) v.getTag();
            if(app==Config.App.OSHO_PLAY){
                iOSHO.getInstance().setLanguage(viewHolder.language);
            }else{
                // The row string is mapped back to a TarotLanguage before being stored for the
                // given app.
                TarotLanguage language = TarotLanguage.getByLanguage(viewHolder.language);
                TarotDataService.getInstance().setCurrentLanguage(app, language, context);
            }
            // Moves the adapter's radio mark to the clicked row so the list reflects the applied
            // choice.
            languageListAdapter.setLanguageSelected(viewHolder.language);
        });

        Button button = popupView.findViewById(R.id.btnLangOkay);
        button.setOnClickListener(v -> {
            // A null dialogCallback is allowed; the window still closes.
            if(dialogCallback!=null)
            dialogCallback.onClose();

            popupWindow.dismiss();
        });

        // show the popup window
        // which view you pass in doesn't matter, it is only used for the window tolken
        popupWindow.setOutsideTouchable(true);
        // A focusable window takes key input, so back dismisses it; closing that way skips
        // dialogCallback, while any language picked on a row stays applied.
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);

    }

    public interface DialogListener{
        void onclick();
    }

    /**
     * The listener is called without a null check after dismissal, so callers must pass one, even
     * a no-op as showSubscriptionAlert does.
     */
    public static void createAlert(Context context, View rootView, String alertMessage, DialogListener listener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.subscription_alert_page, null);

        int width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        int height = ConstraintLayout.LayoutParams.MATCH_PARENT;

        // create the popup window
        PopupWindow popupWindow = new PopupWindow(popupView, width, height);
        TextView textView = popupView.findViewById(R.id.textViewAlert);
        textView.setText(alertMessage);

        Button btnOkay = popupView.findViewById(R.id.btnSubAlertOkay);
        btnOkay.setOnClickListener(v -> {
            popupWindow.dismiss();
            listener.onclick();
        });
        // show the popup window
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }


    /**
     * onContinue is tied to the confirm button and onCancel to the not now button; both run after
     * dismissal.
     */
    public interface DeleteUserListner{
        void onContinue();
        void onCancel();
    }

    /**
     * Reuses the timeout layout and relabels its retry and cancel buttons as confirm and not now.
     */
    public static void createAlertWithTitleAndTwoButton(Context context, View rootView, String title, String alertMessage, DeleteUserListner listener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.timeout_alert_page, null);

        int width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        int height = ConstraintLayout.LayoutParams.MATCH_PARENT;

        // create the popup window
        PopupWindow popupWindow = new PopupWindow(popupView, width, height);
        TextView textView = popupView.findViewById(R.id.textViewAlert);
        TextView tvTitle = popupView.findViewById(R.id.alertText);
        Button buttonContinue = popupView.findViewById(R.id.btnSubAlertRetry);
        Button buttonCancel = popupView.findViewById(R.id.btnSubAlertCancel);
        // Title and message are replaced only when Utils.validStr accepts them; otherwise the
        // layout's own texts stay visible.
        if(Utils.validStr(title)){
            tvTitle.setText(title);
        }
        if(Utils.validStr(alertMessage)){
            textView.setText(alertMessage);
        }
        buttonContinue.setText(context.getString(R.string.confirm));
        buttonCancel.setText(context.getString(R.string.not_now));
        buttonContinue.setOnClickListener(v -> {
            popupWindow.dismiss();
            listener. onContinue();
        });
        buttonCancel.setOnClickListener(v -> {
            popupWindow.dismiss();
            listener. onCancel();
        });
        // show the popup window
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * cardStateData.cardIndex indexes the commentary file, the guide file, the image TypedArray
     * and the name array, so it must be in range for all of them.
     */
    public static void showInPopUp(Context context, View rootView, CardStateData cardStateData, int currentSwipeView) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.tarot_card_view_popup_layout, null);

        int width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        int height = ConstraintLayout.LayoutParams.MATCH_PARENT;

        // create the popup window
        PopupWindow popupWindow = new PopupWindow(popupView, width, height);

        View cardFrontLayout = popupView.findViewById(R.id.cardFrontViewLayout);
        View cardCommentaryLayout = popupView.findViewById(R.id.cardCommentaryViewLayout);
        View cardGuideLayout = popupView.findViewById(R.id.cardOshoViewLayout);

        ImageView cardImageView = popupView.findViewById(R.id.cardImage);
        TextView cardName = popupView.findViewById(R.id.cardName);
        TextView commentaryTV = popupView.findViewById(R.id.cardCommentaryTextView);
        TextView guideTv = popupView.findViewById(R.id.cardOshoTextView);

        commentaryTV.setText(TarotDataService.getInstance().getFileContent(TarotDataService.getInstance().getFileAssetPathForCardCommentaryText(cardStateData.cardIndex)));
        guideTv.setText(TarotDataService.getInstance().getFileContent(TarotDataService.getInstance().getFileAssetPathForCardText(cardStateData.cardIndex)));

        // Gives the card image pinch zoom and pan handling.
        PhotoViewAttacher attacher = new PhotoViewAttacher(cardImageView);

        commentaryTV.setMovementMethod(new SelectionMovementMethod());

        ScaleGestureDetector commentaryScaleGestureDetector = new ScaleGestureDetector(context, new SimpleOnScaleGestureListener(commentaryTV));
        commentaryTV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only two-finger moves go to the scale detector and are consumed; a one-finger
                // drag returns false so SelectionMovementMethod can still scroll or select the
                // text.
                if (event.getPointerCount() == 2 && event.getAction() == MotionEvent.ACTION_MOVE) {
                    commentaryScaleGestureDetector.onTouchEvent(event);
                    return true;
                } else {
                    return false;
                }
            }
        });

        guideTv.setMovementMethod(new SelectionMovementMethod());

        ScaleGestureDetector guideScaleGestureDetector = new ScaleGestureDetector(context, new SimpleOnScaleGestureListener(guideTv));
        guideTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same routing as the commentary text, with a separate detector bound to the guide
                // text.
                if (event.getPointerCount() == 2 && event.getAction() == MotionEvent.ACTION_MOVE) {
                    guideScaleGestureDetector.onTouchEvent(event);
                    return true;
                } else {
                    return false;
                }
            }
        });

        TypedArray cardImages = iOSHO.getInstance().getResources().obtainTypedArray(
                TarotDataService.getInstance().getAllCardMainImageResource()
        );
        cardImageView.setImageDrawable(
                cardImages.getDrawable(cardStateData.cardIndex)
        );
        // The TypedArray is recycled right after the one drawable is read and must not be used
        // after this.
        cardImages.recycle();
        // The card name is filled in and shown only for the TRANSFORMATION tarot app; for others
        // the name view keeps the layout's visibility.
        if(iOSHO.getInstance().getTarotAppName().equals(Config.TarotApp.TRANSFORMATION)){
            cardName.setVisibility(View.VISIBLE);
            cardName.setText(iOSHO.getInstance().getResources()
                    .getStringArray((TarotDataService.getInstance().getAllCardNameResource()))[cardStateData.cardIndex]);
        }
        // Shows exactly one of the three card layouts; a currentSwipeView that matches none of the
        // three values leaves them as inflated.
        if (currentSwipeView == Config.ZenTarotCardView.CARD_FRONT_VIEW.getValue()) {
            cardFrontLayout.setVisibility(View.VISIBLE);
            cardCommentaryLayout.setVisibility(View.GONE);
            cardGuideLayout.setVisibility(View.GONE);
        } else if (currentSwipeView == Config.ZenTarotCardView.COMMENTARY.getValue()) {
            cardFrontLayout.setVisibility(View.GONE);
            cardCommentaryLayout.setVisibility(View.VISIBLE);
            cardGuideLayout.setVisibility(View.GONE);
        } else if (currentSwipeView == Config.ZenTarotCardView.OSHO.getValue()) {
            cardFrontLayout.setVisibility(View.GONE);
            cardCommentaryLayout.setVisibility(View.GONE);
            cardGuideLayout.setVisibility(View.VISIBLE);
        }

        View button = popupView.findViewById(R.id.btnClosePopUp);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // show the popup window
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * The empty listener means the OK button only closes the alert.
     */
    public static void showSubscriptionAlert(View rootView, Context context) {
        createAlert(context, rootView, context.getString(R.string.your_current_subscription_is_enabled_using_apple_store_or_web), () -> {
        });
    }

    /**
     * Save sets the alarm, stores the reminder for the app and then closes; tapping the dim
     * backdrop closes without saving.
     */
    public static void showReminderPopUp(Config.App app, View rootView, Context context, DialogCallback dialogCallback) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.reminder_popup, null);

        int width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        int height = ConstraintLayout.LayoutParams.MATCH_PARENT;

        // create the popup window
        PopupWindow popupWindow = new PopupWindow(popupView, width, height);
        TimePicker tp = popupView.findViewById(R.id.timePickerReminder);


        int hour = TarotDataService.getInstance().getReminderHours(app);
        int minute = TarotDataService.getInstance().getReminderMinutes(app);
        // The getters return -1 when nothing is stored, so both must be set before the picker is
        // changed; otherwise the picker keeps its own starting time.
        if(hour!=-1&&minute!=-1) {
            // Preselect the stored reminder time
            tp.setHour(hour);
            tp.setMinute(minute);
        }

        Button btnSave = popupView.findViewById(R.id.btnReminderSave);
        ConstraintLayout mainLayout = popupView.findViewById(R.id.main_layout);
        ConstraintLayout mainLayoutView = popupView.findViewById(R.id.main_layout_view);

        btnSave.setOnClickListener(v -> {
            if (dialogCallback != null) {
                // getCurrentHour gives a 24-hour value, so 7 PM is passed as 19 to both the alarm
                // and the stored reminder.
                int hours =  tp.getCurrentHour();
                int minutes = tp.getCurrentMinute();
                AlarmUtils util = new AlarmUtils();
                util.setUpAlarmTarot(app,hours,minutes);
                TarotDataService.getInstance().setReminder(app, context, tp.getCurrentHour(), tp.getCurrentMinute());
                dialogCallback.onClose();
            }

            popupWindow.dismiss();
        });

        // mainLayout is the full-screen backdrop; a tap on it closes the dialog and notifies
        // dialogCallback without saving.
        mainLayout.setOnClickListener(v ->{
            if (dialogCallback != null) {
                dialogCallback.onClose();
            }
            popupWindow.dismiss();
        });

        // The empty listener makes the inner panel clickable, so taps inside it are consumed and
        // never reach the backdrop listener that would close the dialog.
        mainLayoutView.setOnClickListener(v ->{
         // Do nothing
        });

        // show the popup window
        // which view you pass in doesn't matter, it is only used for the window tolken
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);

    }

    /**
     * The picker starts from the stored notification time string; Save hands the picked time back
     * through the callback without storing it, and a backdrop tap closes without calling the
     * callback.
     */
    public static void showReminderPopUpForNothought(View rootView, Context context, TimeDialogCallback timeDialogCallback) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.reminder_popup, null);

        int width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        int height = ConstraintLayout.LayoutParams.MATCH_PARENT;

        // create the popup window
        PopupWindow popupWindow = new PopupWindow(popupView, width, height);
        TimePicker tp = popupView.findViewById(R.id.timePickerReminder);

        // Runs after the picker is found and before it is shown, so the popup opens on the saved
        // time or on the default 08:00.
        extractTimeFromString(tp);
        Button btnSave = popupView.findViewById(R.id.btnReminderSave);
        ConstraintLayout mainLayout = popupView.findViewById(R.id.main_layout);
        ConstraintLayout mainLayoutView = popupView.findViewById(R.id.main_layout_view);

        btnSave.setOnClickListener(v -> {
            if (timeDialogCallback != null) {
                int hours =  tp.getCurrentHour();
                int minutes = tp.getCurrentMinute();
                timeDialogCallback.onClose(hours,minutes);
            }
            popupWindow.dismiss();
        });

        mainLayout.setOnClickListener(v ->{
           popupWindow.dismiss();
        });

        mainLayoutView.setOnClickListener(v ->{
            // Do nothing
        });

        // show the popup window
        // which view you pass in doesn't matter, it is only used for the window tolken
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);

    }

    /**
     * Fills the picker from the saved notification time string and falls back to 08:00 when it is
     * missing or unreadable. For example, "7:30 pm" becomes 19:30, "9:05" with no marker is read
     * as 24-hour time and stays 09:05, "12:15 PM" stays 12:15 and "12:15 AM" becomes 00:15.
     */
    private static void extractTimeFromString(TimePicker timePicker) {

        // The raw string may carry an am or pm marker in any letter case, or none.
        String notificationTime =
                iOSHO.getInstance().getNotificationModel().getNotificationTime();

        String timeStr = "";
        String amPmString = "AM";
        int timeHrs = 8;
        int timeMinute = 0;

        if (Utils.validStr(notificationTime)) {
            if (notificationTime.contains("am") || notificationTime.contains("AM") || notificationTime.contains("aM") || notificationTime.contains("Am")) {
                // All case forms of the marker and all spaces are stripped, so "7:30 pm" becomes
                // "7:30" with amPmString set to PM.
                timeStr = notificationTime.replace("am", "").replace("AM", "").replace("aM", "").replace("Am", "").replace(" ", "");
                amPmString = "AM";
            } else if (notificationTime.contains("pm") || notificationTime.contains("PM") || notificationTime.contains("pM") || notificationTime.contains("Pm")) {
                timeStr = notificationTime.replace("pm", "").replace("PM", "").replace("pM", "").replace("Pm", "").replace(" ", "");
                amPmString = "PM";
            } else {
                // An empty marker means neither shift below applies, so the hours are taken as
                // 24-hour time.
                amPmString = "";
                timeStr = notificationTime.replace(" ", "");
            }
        }

        if (Utils.validStr(timeStr)) {
            if (timeStr.contains(":")) {
                String[] timeStrings = timeStr.split(":");
                try {
                    // A non-numeric part such as "ab:30" throws NumberFormatException and the
                    // defaults stay in place.
                    timeHrs = Integer.parseInt(timeStrings[0].trim());
                    timeMinute = Integer.parseInt(timeStrings[1].trim());
                    // Only hours below 12 are shifted, so 12 PM stays 12 and 3 PM becomes 15. 12 AM
                    // becomes 0, and other hours are used as they are.
                    if (amPmString.equalsIgnoreCase("pm") && timeHrs < 12) {
                        timeHrs += 12;
                    } else if (amPmString.equalsIgnoreCase("am") && timeHrs == 12) {
                        timeHrs = 0;
                    }
                } catch (NumberFormatException nfe) {
                    // keep the default time
                }
            }
        }

        // The picker is always set, so an empty or unreadable string shows 08:00.
        timePicker.setHour(timeHrs);
        timePicker.setMinute(timeMinute);
    }

    /**
     * selectedSortBy is shared with the caller: each row click writes into it at once, so it holds
     * the last picked label even if the window closes by back without Apply.
     */
    public static void showSortDialog(View root, Context context, AtomicReference<String> selectedSortBy, SortByDialogCallback callback) {

        List<String> sortByList = Arrays.asList(context.getResources().getStringArray(R.array.sort_by_array));
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.osho_play_sort_dialog, null);
        ListView sortByListView = popupView.findViewById(R.id.listViewSortBy);
        // The adapter's initial radio mark comes from the reference's current value.
        SortListAdapter sortListAdapter = new SortListAdapter(
                context,
                R.layout.radio_selection_list_item,
                sortByList,
                selectedSortBy.get()
        );
        sortByListView.setAdapter(sortListAdapter);

        sortListAdapter.setItemClickListener((v) -> {
            SortListAdapter.SortViewHolder viewHolder = (SortListAdapter.SortViewHolder) v.getTag();
            sortListAdapter.setSortSelected(viewHolder.sortBy);
            // The adapter's mark and the shared reference are updated together so the list and the
            // value Apply returns stay in step.
            selectedSortBy.set(viewHolder.sortBy);
        });


        // The button listeners below use popupWindow, so the window is created before they are
        // attached.
        PopupWindow popupWindow = new PopupWindow(popupView, ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        View btnApply = popupView.findViewById(R.id.btnSortApply);
        btnApply.setOnClickListener(view -> {
            if (callback != null) {
                // Passes the reference's current value, the last row clicked or the starting value
                // if no row was clicked.
                callback.onClose(selectedSortBy.get());
            }
            popupWindow.dismiss();
        });

        popupWindow.setOutsideTouchable(true);
        // A focusable window receives the back key, so back closes the dialog without calling the
        // callback.
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(root, Gravity.CENTER, 0, 0);
    }
}
