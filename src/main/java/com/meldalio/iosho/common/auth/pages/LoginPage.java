/*
 * Login screen fragment that checks the email and password fields are non-empty and passes them to
 * the shared AuthViewModel, taken from the application object in onCreate. Only timeouts are
 * handled here, through a retry dialog that runs the login again with the current field contents;
 * other outcomes are left to the view model's shared LiveData. Forgot-password and sign-up taps
 * ask the hosting AuthActivity to switch fragments.
 */
package com.meldalio.iosho.common.auth.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.settings.pages.PopUpDialog;
import com.meldalio.iosho.iMeditate.pages.BaseFragment;
import com.meldalio.iosho.iOSHO;

public class LoginPage extends BaseFragment {

    private EditText usernameEditText;
    private EditText passwordEditText;


    private Button loginButton;

    private TextView forgotPasswordBtn;

    private View signUp;

    private View rootView;
    private AuthViewModel authenticationViewModel;

    public LoginPage() {
        // Required empty public constructor
    }


    public static LoginPage newInstance() {

        Bundle args = new Bundle();

        LoginPage fragment = new LoginPage();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the app holds no view model yet, the field stays null and loginUser does nothing
        // after the empty-field checks.
        if (iOSHO.getInstance().getmViewModel() != null) {
            authenticationViewModel = iOSHO.getInstance().getmViewModel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.login_page, container, false);
        // setView must come before setListeners, because the listeners are attached to the views
        // it looks up.
        setView();
        setListeners();

        return rootView;
    }

    private void setView(){
        usernameEditText = rootView.findViewById(R.id.username);
        passwordEditText = rootView.findViewById(R.id.password);
        loginButton = rootView.findViewById(R.id.btnLogin);
        forgotPasswordBtn = rootView.findViewById(R.id.forgotPasswordBtn);
        signUp = rootView.findViewById(R.id.signUpText);
    }

    private void setListeners(){
        passwordEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                loginUser();
            }
            // Returning false leaves the Done action unconsumed, so the default editor handling
            // still runs after the login attempt.
            return false;
        });
        loginButton.setOnClickListener(view -> {
            loginUser();

        });

        // Both navigation taps cast the host to AuthActivity, so this fragment must be hosted
        // there.
        forgotPasswordBtn.setOnClickListener(view->{
            ((AuthActivity)getActivity()).loadFragment(Config.AuthFragment.RESET_PASSWORD);
        });

        signUp.setOnClickListener(v->{
            ((AuthActivity)getActivity()).loadFragment(Config.AuthFragment.SIGN_UP);
        });
    }

    private void loginUser(){
        // authentication with authentication server
        if (usernameEditText.getText().toString().isEmpty()) {
            usernameEditText.requestFocus();
            Toast.makeText(getContext(), "Please enter your email address", Toast.LENGTH_SHORT).show();
        }else if (passwordEditText.getText().toString().isEmpty()) {

            passwordEditText.requestFocus();
            Toast.makeText(getContext(), "Please enter your password", Toast.LENGTH_SHORT).show();
        }else if (authenticationViewModel != null) {
            // Each attempt adds a new observer on a new LiveData. It is bound to the fragment
            // view, so it is removed when the view is destroyed.
            authenticationViewModel.login(usernameEditText.getText().toString(), passwordEditText.getText().toString()).observe(getViewLifecycleOwner(), isTimeOut->{
                // The per-call LiveData only ever holds true, so this branch runs once per
                // timed-out attempt.
                if (isTimeOut) {
                    showTimeOutError();
                }
            });
        }
    }

    private void showTimeOutError() {
        if (getActivity() == null) return;
        // Retry calls loginUser again, re-reading the fields and re-running the empty checks.
        PopUpDialog.createTimeoutError(getActivity(), rootView, new PopUpDialog.RetryListener() {
            @Override
            public void onRetry() {
                loginUser();
            }

            @Override
            public void onCancel() {
                if (getActivity() == null) return;
                // Cancelling closes the whole host activity, not only this fragment.
                getActivity().finish();
            }
        }, 1);
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, unlike PromoVideoPage and ResetOtpPage, which return true.
        return false;
    }
}
