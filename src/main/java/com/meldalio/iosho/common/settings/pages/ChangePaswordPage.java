/*
 * Fragment screen that collects an old password, a new one and its confirmation, checks them
 * locally, then asks the host activity's SettingsViewModel to change the password. The view model
 * comes from the host SettingsActivity in onCreate, so this fragment must be attached to that
 * activity. The Done key on the confirmation field and the update button both run the same
 * validation in updatePassword. The view model answers with a LiveData flag. When it emits true, a
 * timeout popup offers retry, which sends the request again, or cancel, which closes the activity.
 */
package com.meldalio.iosho.common.settings.pages;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.meldalio.iosho.R;
import com.meldalio.iosho.constants.Constants;
import com.meldalio.iosho.iMeditate.pages.BaseFragment;

public class ChangePaswordPage extends BaseFragment {

    EditText oldPassword;
    EditText newPassword;
    EditText confirmPassword;
    View rootView;
    private SettingsViewModel viewModel;
    private Button btnUpdateUserPassword;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() == null)
            return;
        // The cast requires the host to be a SettingsActivity; any other host throws
        // ClassCastException here.
        viewModel = ((SettingsActivity)getActivity()).getViewModel();
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.change_password_page, container, false);
        oldPassword = rootView.findViewById(R.id.oldPassword);
        newPassword =  rootView.findViewById(R.id.newPassword);
        confirmPassword =  rootView.findViewById(R.id.confirmPassword);
        confirmPassword.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                updatePassword();
            }
            // Returning false leaves the action unconsumed, so the keyboard still gets its default
            // Done handling after validation runs.
            return false;
        });

        btnUpdateUserPassword = rootView.findViewById(R.id.btnUpdateUserPassword);
        btnUpdateUserPassword.setOnClickListener(view -> {updatePassword();});

        confirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This runs only when the confirmation field changes, so later edits to the old or
                // new field do not update the enabled state by themselves.
                btnUpdateUserPassword.setEnabled(confirmPassword.getText().length()>0 && newPassword.getText().length()>0
                        && oldPassword.getText().length()>0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return  rootView;
    }

    private void updatePassword() {
        if (oldPassword.getText().toString().isEmpty()) {
            oldPassword.requestFocus();
            Toast.makeText(getContext(),"Please enter your old password",Toast.LENGTH_SHORT).show();
            return;
        }
        if (newPassword.getText().toString().isEmpty()) {
            newPassword.requestFocus();
            Toast.makeText(getContext(),"Please enter a new password",Toast.LENGTH_SHORT).show();
            return;
        }
        if (confirmPassword.getText().toString().isEmpty()) {
            confirmPassword.requestFocus();
            Toast.makeText(getContext(),"Please confirm your new password",Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the confirmation length is checked, but the equality test below makes it apply to
        // the new password too. For short but matching input, this length message is shown instead
        // of calling changePassword.
        if (confirmPassword.getText().length()<Constants.PASSWORD_LENGTH) {
            confirmPassword.requestFocus();
            Toast.makeText(getContext(),"Password character length should be at-least six",Toast.LENGTH_SHORT).show();
            return;
        }

        // Equality is checked last, so an empty or too-short confirmation reports that problem
        // before any mismatch.
        if (newPassword.getText().toString().equals(confirmPassword.getText().toString())) {
            changePassword();
        } else {
            confirmPassword.requestFocus();
            Toast.makeText(getActivity(),"Passwords does not match", Toast.LENGTH_SHORT).show();
        }

    }

    private void changePassword() {
        // The confirmation text is sent as the new password; it equals the new field here because
        // updatePassword checked that before calling.
        LiveData<Boolean> isTimeOut = viewModel.changePassword(oldPassword.getText().toString(), confirmPassword.getText().toString());
        // The observer is bound to this fragment's view lifecycle, so it is removed when the view
        // is destroyed. Only true shows the timeout popup; false does nothing here.
        if (getView() == null)
            return;
        // changePassword runs again on each retry. Clearing earlier observers first keeps one
        // emission from opening several popups.
        isTimeOut.removeObservers(getViewLifecycleOwner());
        isTimeOut.observe(getViewLifecycleOwner(), aBoolean -> {
            if (aBoolean == true)
                showTimeOutError();
        });
    }

    private void showTimeOutError() {
        if (getActivity() == null)
            return;

        PopUpDialog.createTimeoutError(getActivity(), rootView, new PopUpDialog.RetryListener() {

            @Override
            public void onRetry() {
                // Retry re-reads the fields as they are now and skips the checks in
                // updatePassword.
                changePassword();
            }

            @Override
            public void onCancel() {
                if (getActivity() == null)
                    return;

                // Cancel finishes the whole host activity, not only this fragment.
                getActivity().finish();
            }
        }, 1);
    }

}
