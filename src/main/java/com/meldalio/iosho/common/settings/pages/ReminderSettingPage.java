/*
 * Fragment that lets the user switch three daily reminders on or off and pick their times. Two are
 * tarot reminders keyed by Config.App.ZT and Config.App.TT, whose times and enabled flags are kept
 * in TarotDataService. The third is the nothought reminder, whose state is the app-wide
 * NotificationModel and which can also be sent to the server through NothoughtViewModel. Startup
 * code, the time pickers and onResume mostly act by calling setChecked, so each switch's listener
 * does the scheduling, labelling and saving. The wantToCallAPi flag is shared by onCreateView,
 * setDefaultTimer and the nothought listener, and it decides whether a switch change reaches the
 * server.
 */
package com.meldalio.iosho.common.settings.pages;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.AlarmUtils;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.iMeditate.pages.BaseFragment;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.nothought.model.NotificationModel;
import com.meldalio.iosho.nothought.services.NothoughtViewModel;
import com.meldalio.iosho.tarot.services.TarotDataService;

public class ReminderSettingPage extends BaseFragment {

    View rootView;
    SwitchCompat switchBtnNothought, switchBtnZTReminder, switchBtnTTReminder;
    View ztReminder, ttReminder, nothoughtReminder;
    TextView ztReminderTime, ttReminderTime, thoughtReminderTime;
    /**
     * Time for the nothought reminder, in the text form Utils.showTime returns. It is null until
     * startup or the picker sets it, and then the listener falls back to 08:00 AM.
     */
    private String time;
    private final NothoughtViewModel nothoughtViewModel = new NothoughtViewModel();
    /**
     * When false, the next nothought switch change is applied locally but not sent to the server.
     * The listener sets it back to true after every change, so the suppression covers only one
     * change.
     */
    private boolean wantToCallAPi = true;

    /**
     * The permission launcher has to be registered while the fragment is being constructed, which
     * is why it is a field initializer. Its result is ignored, so turning a reminder on goes ahead
     * whether or not the permission is granted.
     */
    private ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
            });

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.reminder_settings_page, container, false);

        // One AlarmUtils instance, shared by both tarot listeners, cancels their alarms.
        AlarmUtils utils = new AlarmUtils();
        ztReminderTime = rootView.findViewById(R.id.ztReminderTime);
        ttReminderTime = rootView.findViewById(R.id.ttReminderTime);
        thoughtReminderTime = rootView.findViewById(R.id.thoughtReminderTime);

        switchBtnZTReminder = rootView.findViewById(R.id.switchBtnZTReminder);
        switchBtnZTReminder.setOnCheckedChangeListener((view, isChecked) -> {

            if (isChecked) {
                checkPermissionForNotification();
                // A non-empty stored time means one was picked before, so turning the switch on
                // only shows it. An empty time opens the picker, and the picker's callback sets
                // the label and the switch.
                String time = TarotDataService.getInstance().getReminder(Config.App.ZT);
                if (!time.isEmpty()) {// just turnOn the reminder but not change the time because it is already set.
                    ztReminderTime.setVisibility(View.VISIBLE);
                } else {
                    showReminderForZT();// set the time from here .. and make visible with time
                }
            } else { // just turnOff the reminder
                utils.cancelAlarmTarot(Config.App.ZT);
                ztReminderTime.setVisibility(View.INVISIBLE);
            }

            // This runs for both on and off, so the label keeps the stored time even while it is
            // hidden.
            if (Utils.validStr(TarotDataService.getInstance().getReminder(Config.App.ZT))) {
                ztReminderTime.setText(TarotDataService.getInstance().getReminder(Config.App.ZT));
            }
            // The saved flag follows every switch change, including changes made by the picker
            // callback and by onResume.
            TarotDataService.getInstance().enableReminder(Config.App.ZT, isChecked);
        });

        // Same flow as the switch above, for the Config.App.TT reminder.
        switchBtnTTReminder = rootView.findViewById(R.id.switchBtnTTReminder);
        switchBtnTTReminder.setOnCheckedChangeListener((view, isChecked) -> {
            if (isChecked) {
                checkPermissionForNotification();
                String time = TarotDataService.getInstance().getReminder(Config.App.TT);

                if (!time.isEmpty()) {// just turnOn the reminder but not change the time because it is already set.
                    ttReminderTime.setVisibility(View.VISIBLE);
                } else {
                    showReminderForTT();// set the time from here .. and make visible with time
                }

            } else { // just turnOff the reminder
                utils.cancelAlarmTarot(Config.App.TT);
                ttReminderTime.setVisibility(View.INVISIBLE);
            }

            if (Utils.validStr(TarotDataService.getInstance().getReminder(Config.App.TT))) {
                ttReminderTime.setText(TarotDataService.getInstance().getReminder(Config.App.TT));
            }
            TarotDataService.getInstance().enableReminder(Config.App.TT, isChecked);

        });

        switchBtnNothought = rootView.findViewById(R.id.switchBtnNothought);
        switchBtnNothought.setOnCheckedChangeListener((view, isChecked) -> {

            if (isChecked) {
                checkPermissionForNotification();
                // Uses the field, not a saved setting. For example, with time still null the
                // model, the alarm and the label all get 08:00 AM.
                String alarmTime = this.time;
                if (alarmTime == null) {
                    alarmTime = "08:00 AM";
                }

                // A new model replaces the app-wide one, so the enabled flag and the time are
                // saved together.
                NotificationModel notificationModel = new NotificationModel(true, alarmTime);
                iOSHO.getInstance().setNotificationModel(notificationModel);
                Utils.setAlarm(alarmTime);

                thoughtReminderTime.setVisibility(View.VISIBLE);
                thoughtReminderTime.setText(alarmTime);

                // The server is told only when the flag allows it and a user id exists. The flag
                // is then reset so later changes are sent again.
                if (wantToCallAPi && Utils.validStr(iOSHO.getInstance().getUserId_2()))
                    nothoughtViewModel.updateNotificationTime(true, alarmTime);
                wantToCallAPi = true;

            } else {
                thoughtReminderTime.setVisibility(View.INVISIBLE);
                Utils.cancelAlarm();
                // Only the enabled flag of the current model is cleared; its time stays, and
                // startup reads that time back into the field.
                iOSHO.getInstance().getNotificationModel().setNotification(false);
                if (wantToCallAPi && Utils.validStr(iOSHO.getInstance().getUserId_2()))
                    nothoughtViewModel.updateNotificationTime(false, this.time);
                wantToCallAPi = true;
            }
        });


        // Tapping a reminder row or its time label opens the same picker that the switch uses.
        ztReminder = rootView.findViewById(R.id.zenTarotLanguageReminder);
        ztReminder.setOnClickListener(view -> {
            showReminderForZT();
        });

        ztReminderTime.setOnClickListener(view -> {
            showReminderForZT();
        });

        ttReminder = rootView.findViewById(R.id.transTarotLanguageReminder);
        ttReminder.setOnClickListener(view -> {
            showReminderForTT();
        });

        ttReminderTime.setOnClickListener(view -> {
            showReminderForTT();
        });

        nothoughtReminder = rootView.findViewById(R.id.nothoughtReminder);
        nothoughtReminder.setOnClickListener(view -> {
            showReminderForNoThought();

        });

        thoughtReminderTime.setOnClickListener(view -> {
            showReminderForNoThought();
        });

        // Restores the nothought switch. With a saved time, the listener runs with the server call
        // suppressed. setChecked fires the listener only when the state changes, so a saved off
        // state does nothing, and the flag is reset afterwards. With a model but no time, the
        // default is applied without a server call; with no model at all, the default is also
        // sent.
        if (iOSHO.getInstance().getNotificationModel() != null) {
            if (Utils.validStr(iOSHO.getInstance().getNotificationModel().getNotificationTime())) {
                wantToCallAPi = false;
                this.time = iOSHO.getInstance().getNotificationModel().getNotificationTime();
                switchBtnNothought.setChecked(iOSHO.getInstance().getNotificationModel().isNotification());
                wantToCallAPi = true;
            } else {
                setDefaultTimer(false);
            }
        } else {
            setDefaultTimer(true);
        }
        return rootView;
    }

    private void checkPermissionForNotification() {
        // POST_NOTIFICATIONS is asked for at runtime only from API 33 on; older versions skip the
        // request.
        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

    /**
     * Turns the nothought reminder on at 08:00 AM. The argument decides whether that change
     * reaches the server. It relies on the switch being off, so that setChecked(true) fires the
     * listener.
     */
    private void setDefaultTimer(boolean wantCallAPi) {
        wantToCallAPi = wantCallAPi;
        this.time = "08:00 AM";
        switchBtnNothought.setChecked(true);
    }

    private void showReminderForNoThought() {
        PopUpDialog.showReminderPopUpForNothought(rootView, getActivity(), new PopUpDialog.TimeDialogCallback() {
            @Override
            public void onClose(int hour, int minute) {
                // With the switch already on, setChecked would not fire the listener again. So
                // this branch applies the new time itself to the model, the alarm, the label and
                // the server, without checking wantToCallAPi.
                if (switchBtnNothought.isChecked()) {
                    time = Utils.showTime(hour, minute);

                    NotificationModel notificationModel = new NotificationModel(true, time);
                    iOSHO.getInstance().setNotificationModel(notificationModel);

                    Utils.setAlarm(time);
                    thoughtReminderTime.setVisibility(View.VISIBLE);
                    thoughtReminderTime.setText(time);
                    if (Utils.validStr(iOSHO.getInstance().getUserId_2()))
                        nothoughtViewModel.updateNotificationTime(true, time);

                } else {
                    // With the switch off, storing the time and then checking the switch lets the
                    // listener apply it. Setting the flag first makes sure the server is told.
                    wantToCallAPi = true;
                    time = Utils.showTime(hour, minute);
                    switchBtnNothought.setChecked(true);
                }
            }
        });
    }

    private void showReminderForZT() {
        // The callback reads the time back from TarotDataService. A stored time shows the label
        // and turns the switch on; no time hides the label and turns the switch off.
        PopUpDialog.showReminderPopUp(Config.App.ZT, rootView, getActivity(), () -> {

            if (Utils.validStr(TarotDataService.getInstance().getReminder(Config.App.ZT))) {
                ztReminderTime.setText(TarotDataService.getInstance().getReminder(Config.App.ZT));
                ztReminderTime.setVisibility(View.VISIBLE);
                switchBtnZTReminder.setChecked(true);
            } else {
                ztReminderTime.setVisibility(View.INVISIBLE);
                switchBtnZTReminder.setChecked(false);
            }
        });
    }

    private void showReminderForTT() {
        PopUpDialog.showReminderPopUp(Config.App.TT, rootView, getActivity(), () -> {

            if (Utils.validStr(TarotDataService.getInstance().getReminder(Config.App.TT))) {
                ttReminderTime.setText(TarotDataService.getInstance().getReminder(Config.App.TT));
                ttReminderTime.setVisibility(View.VISIBLE);
                switchBtnTTReminder.setChecked(true);
            } else {
                ttReminderTime.setVisibility(View.INVISIBLE);
                switchBtnTTReminder.setChecked(false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings both tarot switches back in line with their saved flags each time the page
        // returns. When a state differs this fires the listener, which updates the label and saves
        // the flag.
        switchBtnZTReminder.setChecked(TarotDataService.getInstance().isReminderEnabled(Config.App.ZT));
        switchBtnTTReminder.setChecked(TarotDataService.getInstance().isReminderEnabled(Config.App.TT));
    }

    @Override
    public boolean onBackPressed() {
        // Returning true hands back navigation to SettingsActivity, which goes back to the
        // settings list or closes the activity.
        return true;
    }
}
