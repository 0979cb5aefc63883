/*
 * Shows and edits the signed-in user's profile inside the settings activity, using the activity's
 * shared SettingsViewModel. The name field starts from the app's stored user name and is refreshed
 * by the view model's user data, whose name becomes the baseline for enabling the update button.
 * The profile is fetched on every resume and saved from the update button; each request's LiveData
 * reports true on failure, which opens a timeout dialog whose retry repeats the same request and
 * whose cancel finishes the activity.
 */
package com.meldalio.iosho.common.settings.pages;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.iMeditate.pages.BaseFragment;
import com.meldalio.iosho.iOSHO;

public class ProfilePage extends BaseFragment {

    private SettingsViewModel viewModel;

    private EditText userName;
    private Button btnUpdate;
    private View rootView;
    private String oldUserName = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no activity there is no view model to take, so viewModel stays null.
        if (getActivity() == null) {
            return;
        }
        viewModel = ((SettingsActivity)getActivity()).getViewModel();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.profile_page, container, false);

        btnUpdate = rootView.findViewById(R.id.btnUpdateUserDetails);
        // The button sends the current field text through the view model.
        btnUpdate.setOnClickListener(view -> setProfileDetails());

        userName = rootView.findViewById(R.id.userName);
        // The initial text is set before the watcher is attached, so this fill does not change the
        // button state.
        userName.setText(iOSHO.getInstance().getUserName());
        userName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Enables update only when the text differs from the last loaded name; with "Ana"
                // loaded, typing "Anna" enables it and typing back "Ana" disables it.
                btnUpdate.setEnabled(!oldUserName.equals(userName.getText().toString()));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        TextView email = rootView.findViewById(R.id.userEmail);
        email.setText(iOSHO.getInstance().getUserEmail());
        rootView.findViewById(R.id.changePasswordBtn).setOnClickListener(view -> ((SettingsActivity)getActivity()).loadFragment(Config.SettingsFragment.PASSWORD));

        viewModel.getUserData().observe(getViewLifecycleOwner(), userData -> {
            String name;
            // A missing or empty first name falls back to the app's stored user name.
            if (userData.getFirstName() == null || userData.getFirstName().isEmpty()) {
                name = iOSHO.getInstance().getUserName();
            } else {
                name = userData.getFirstName();
            }
            // The baseline is set before the field text, so the watcher sees equal text and
            // disables the button; a null name gives an empty baseline and field.
            oldUserName = name == null ? "" : name;
            userName.setText(name);
            email.setText(userData.getEmail());
        });

        return rootView;
    }

    private void setProfileDetails() {
        LiveData<Boolean> result = viewModel.setProfileDetails(userName.getText().toString());
        // Each call replaces this view's observer on the result, and a true value means
        // the request failed.
        result.removeObservers(getViewLifecycleOwner());
        result.observe(getViewLifecycleOwner(), error -> {
            if (error) {
                showTimeOutError("setProfileDetails");
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        return true;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Profile data is requested again each time the page returns to the foreground.
        getProfileDetails();
    }

    private void getProfileDetails() {
        LiveData<Boolean> result = viewModel.getProfileDetails();
        // Uses the same observer pattern as setProfileDetails, so a failure opens the timeout
        // dialog for this request.
        result.removeObservers(getViewLifecycleOwner());
        result.observe(getViewLifecycleOwner(), error -> {
            if (error) {
                showTimeOutError("getProfileDetails");
            }
        });
    }

    private void showTimeOutError(String method) {
        if (getActivity() == null) {
            return;
        }
        // The method name string chooses which request onRetry repeats; any other string makes
        // retry do nothing.
        PopUpDialog.createTimeoutError(getActivity(), rootView, new PopUpDialog.RetryListener() {
            @Override
            public void onRetry() {
                if (method.equals("setProfileDetails")) {
                    setProfileDetails();

                } else if (method.equals("getProfileDetails")) {
                    getProfileDetails();
                }
            }

            @Override
            public void onCancel() {
                if (getActivity() == null) {
                    return;
                }
                // Cancelling the timeout dialog closes the whole settings activity.
                getActivity().finish();
            }
        }, 1);
    }
}
