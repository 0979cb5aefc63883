/*
 * Starts a password reset for an entered email address through the shared AuthViewModel. The view
 * model is fetched once in onCreate from the application singleton. onCreateView then inflates the
 * layout, looks up the widgets and attaches listeners, in that order, because the listeners use
 * the looked-up fields. The send button and the keyboard Done action both call
 * requestResetPassword. If that request times out, a dialog either repeats it or finishes the host
 * activity.
 */
package com.meldalio.iosho.common.auth.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldalio.iosho.R;
import com.meldalio.iosho.common.settings.pages.PopUpDialog;
import com.meldalio.iosho.iMeditate.pages.BaseFragment;
import com.meldalio.iosho.iOSHO;

public class ResetPasswordPage extends BaseFragment {
    private EditText emailAddress;
    private Button btnSendCode;
    private View rootView;
    /**
     * Stays null when the application singleton has no view model yet; in that case a non-empty
     * address leads to no request at all.
     */
    private AuthViewModel viewModel;

    @NonNull
    public static ResetPasswordPage newInstance() {
        Bundle args = new Bundle();
        ResetPasswordPage fragment = new ResetPasswordPage();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(iOSHO.getInstance().getmViewModel() != null) {
            viewModel = iOSHO.getInstance().getmViewModel();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.reset_password_page, container, false);
        setView();
        setListeners();
        setViewModelObservers();

        return rootView;
    }

    private void setListeners() {
        btnSendCode.setOnClickListener(view -> requestResetPassword());
        emailAddress.setOnEditorActionListener((view, i, keyEvent) -> {
            if(i == EditorInfo.IME_ACTION_DONE) {
                requestResetPassword();
            }
            // Returning false leaves the Done action unconsumed, so the keyboard still applies its
            // default handling after the request is started.
            return false;
        });
    }

    private void requestResetPassword() {
        // Only emptiness is checked; the address is sent exactly as typed, spaces included.
        if (emailAddress.getText().toString().isEmpty()) {
            emailAddress.requestFocus();
            Toast.makeText(getContext(), "Please enter your email address", Toast.LENGTH_SHORT).show();
        } else {
            if (viewModel != null) {
                // The observer is bound to the fragment view's lifecycle. A true
                // value means the request timed out.
                viewModel.forgotPassword(emailAddress.getText().toString()).observe(getViewLifecycleOwner(), timeOut -> {
                    if(timeOut) showTimeOutError();
                });
            }
        }
    }

    private void showTimeOutError() {
        // Skipped when the fragment has no activity, since the dialog needs one to show.
        if (getActivity() == null) return;
        PopUpDialog.createTimeoutError(getActivity(),rootView,new PopUpDialog.RetryListener() {
                    @Override
                    public void onRetry() {
                        // Retry reads the email field again, so an edit made while the dialog was
                        // open is what gets sent.
                        requestResetPassword();
                    }

                    @Override
                    public void onCancel() {
                        if (getActivity() != null) getActivity().finish();
                    }
                },
                1);
    }

    private void setView() {
       emailAddress = rootView.findViewById(R.id.emailAddress);
       btnSendCode = rootView.findViewById(R.id.btnSendCode);
    }

    private void setViewModelObservers() {

    }
    @Override
    public boolean onBackPressed() {
        return true;
    }

}
