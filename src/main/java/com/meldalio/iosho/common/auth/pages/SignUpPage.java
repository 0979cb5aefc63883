/*
 * Registers a new account from a name, an email address and a password. If a gift code is applied,
 * it first checks that the code is valid for that email. The view model comes from the hosting
 * AuthActivity. signUpUser validates the fields in order, then reads the gift-code flag on the
 * application singleton. With a code, it calls validateGCwithEmail, which calls doRegister on a
 * valid result; without one, it calls doRegister directly. A timeout from either request opens a
 * retry dialog, and a boolean chooses which request the retry repeats. The sign-in text switches
 * the activity to the login fragment.
 */
package com.meldalio.iosho.common.auth.pages;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.settings.pages.PopUpDialog;
import com.meldalio.iosho.constants.Constants;
import com.meldalio.iosho.iMeditate.pages.BaseFragment;
import com.meldalio.iosho.iOSHO;

public class SignUpPage extends BaseFragment {
    private EditText fullName;
    private EditText emailAddress;
    private EditText password;
    private Button btnSignUp;
    private AuthViewModel mViewModel;
    private TextView loginTxt;
    private View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an activity the view model stays null; validateGCwithEmail fetches it again
        // later, but doRegister has no such fallback.
        if(getActivity() == null)
            return;

        mViewModel = ((AuthActivity)getActivity()).getViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sign_up_page, container, false);
        setView();
        setListeners();
        setViewModelObservers();

        return rootView;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    private void setView() {
        fullName =  rootView.findViewById(R.id.fullName);
        emailAddress = rootView.findViewById(R.id.emailId);
        password =  rootView.findViewById(R.id.password);
        btnSignUp = rootView.findViewById(R.id.btnSignUp);
        loginTxt = rootView.findViewById(R.id.signInText);
    }

    private void setListeners() {
        // Only the password field, the last input, submits on Done. Returning false leaves the
        // keyboard's own handling in place.
        password.setOnEditorActionListener((view, i, keyEvent) -> {
            if(i == EditorInfo.IME_ACTION_DONE) {
                signUpUser();
            }
            return false;
        });
        btnSignUp.setOnClickListener(view -> signUpUser());
        loginTxt.setOnClickListener(view -> {
            AuthActivity activity = ((AuthActivity)getActivity());
            // The cast requires this page to be hosted by an AuthActivity.
            activity.loadFragment(Config.AuthFragment.LOGIN);
        });
    }

    private void signUpUser() {
        // Name and email are checked only for emptiness; both are trimmed later when they are
        // sent.
        if (fullName.getText().toString().isEmpty()) {
            fullName.requestFocus();
            Toast.makeText(getContext(), "Please enter your name", Toast.LENGTH_SHORT).show();
        } else {
            if (emailAddress.getText().toString().isEmpty()) {
                emailAddress.requestFocus();
                Toast.makeText(getContext(), "Please enter your email address", Toast.LENGTH_SHORT).show();
            } else {
                if (password.getText().toString().isEmpty()) {
                    password.requestFocus();
                    Toast.makeText(getContext(), "Please enter your password", Toast.LENGTH_SHORT).show();
                } else {
                    // Length is checked on the trimmed text, as doRegister sends it trimmed.
                    // With a minimum of 6, "abc   " is rejected here, since "abc" would be sent.
                    if(password.getText().toString().trim().length() < Constants.PASSWORD_LENGTH) {
                        password.requestFocus();
                        Toast.makeText(getContext(), "Password character length should be at-least six", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The gift-code flag is read from the application singleton, so it must be set
                    // before the user submits.
                    if(iOSHO.getInstance().getIsGiftCodeApplied()){
                        validateGCwithEmail();
                    }else{
                        doRegister();
                    }

                }
            }
        }
    }

    private void validateGCwithEmail() {
        // Fetches the view model again for the case where onCreate ran without an activity.
        if(mViewModel == null) {
            if (getActivity() == null)
                return;
            mViewModel = ((AuthActivity)getActivity()).getViewModel();
        }
        // The email is trimmed the same way doRegister trims it, so the code is checked against
        // the same address that is registered.
        mViewModel.checkGiftCodeValidForThisMail(emailAddress.getText().toString().trim()).observe(getViewLifecycleOwner(),(gcValidity)->{
            if(gcValidity.isValid()){
                doRegister();
            }else{
                // A "timeout" message marks a check that did not complete, not an invalid code. It
                // opens the retry dialog with false, so retry reruns this check instead of
                // registering.
                if(gcValidity.getMessage().equals("timeout")){
                    showTimeOutError(false);
                }else{
                    showAlert();
                }
            }
        });
    }

    private void showAlert() {
        // The dialog cannot be cancelled, so its Ok button is the only way to close it.
        AlertDialog dialog = new  AlertDialog.Builder(getActivity())
                .setTitle("Alert")
                .setCancelable(false)
                .setMessage(getString(R.string.this_gift_code_is_invalid))
                .setPositiveButton("Ok", (dialogInterface, i) -> {
                    // Reports the gift-code error to the view model before the dialog closes.
                    mViewModel.setGiftcodeError(true);
                    dialogInterface.dismiss();
                })
                .create();
        dialog.show();
    }

    private void doSignUp() {
        mViewModel.signUp(fullName.getText().toString().trim(), emailAddress.getText().toString().trim(), password.getText().toString().trim())
                .observe(getActivity(), timeOut -> {
            if(timeOut) showTimeOutError(true);
        });
    }

    private void doRegister() {
        // The three user fields are sent trimmed. The other arguments are fixed strings plus the
        // locally stored device id.
        mViewModel.register("SIGN_UP","android",fullName.getText().toString().trim(),emailAddress.getText().toString().trim(),
                password.getText().toString().trim(), iOSHO.getInstance().getDeviceIdLocal(),"cta_event","ANDROID_APP","android","sign_up")
                .observe(getActivity(), timeOut -> {
            if(timeOut) showTimeOutError(true);
        });
        // Disabled as soon as the request is sent, so a second tap cannot send it again. A retry
        // from the timeout dialog calls doRegister directly and does not need the button.
        btnSignUp.setEnabled(false);
    }

    /**
     * flag is true when registration timed out and false when the gift-code check did. Retry
     * repeats the matching request.
     */
    private void showTimeOutError(boolean flag) {
        try {
            if(getActivity()!=null){
                PopUpDialog.createTimeoutError(getActivity(), rootView, new PopUpDialog.RetryListener() {
                            @Override
                            public void onRetry() {
                                if (flag) {
                                    doRegister();
                                } else {
                                    validateGCwithEmail();
                                }

                            }

                            @Override
                            public void onCancel() {
                                if(getActivity() != null)
                                    getActivity().finish();
                            }
                        },
                        1);
            }
        } catch (Exception e) {
            // ignored
        }

    }

    private void setViewModelObservers() {
    }
}
