/*
 * Completes a password reset from a 4-character OTP, a new password and its confirmation. A
 * countdown gates when the OTP can be resent. The reset email comes from the application
 * singleton, and the verify and resend requests go through the shared AuthViewModel, which returns
 * LiveData that reports timeouts. Each call to startTimer fetches the countdown length from
 * AuthFirebaseService. While the countdown ticks, the resend link stays disabled, and it is
 * re-enabled when the countdown finishes. API errors, failed length fetches and resend timeouts
 * stop the countdown early. Timeout dialogs retry the failed action or finish the activity.
 */
package com.meldalio.iosho.common.auth.pages;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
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
import com.meldalio.iosho.common.auth.services.AuthApiCallback;
import com.meldalio.iosho.common.auth.services.AuthFirebaseService;
import com.meldalio.iosho.common.settings.pages.PopUpDialog;
import com.meldalio.iosho.constants.Constants;
import com.meldalio.iosho.iMeditate.pages.BaseFragment;
import com.meldalio.iosho.iOSHO;

public class SetNewPasswordPage extends BaseFragment {
    private EditText password;
    private Button btnDone;
    private EditText confirmPassword;
    private String email;
    private View rootView;
    private AuthViewModel viewModel;
    /**
     * Holds the latest countdown built by startTimer. It stays null until a length fetch succeeds,
     * which is why cancelTimer and onDestroyView check it first.
     */
    CountDownTimer cTimer = null;
    private EditText ed_otp;
    private TextView resendOtp_txt,message_txt;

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
        rootView = inflater.inflate(R.layout.set_new_password_page, container, false);
        setView();
        setListeners();
        setViewModelObservers();
        // Started only after setView, because the timer callbacks write to resendOtp_txt.
        startTimer();
        // Read after the timer starts; the timer never uses it, and resendOtp and resetPassword
        // read it only on user actions.
        email=iOSHO.getInstance().getTempResetEmail();

        return rootView;
    }

    private void setListeners() {
        btnDone.setOnClickListener(view -> resetPassword());
        password.setOnEditorActionListener((view, i, keyEvent) -> {
            if(i == EditorInfo.IME_ACTION_DONE) {
                resetPassword();
            }
            return false;
        });
        // Requires viewModel to be non-null by this point, because this registration, unlike the
        // one in resetPassword, has no null check. The observer follows the activity's lifecycle,
        // not the view's.
        viewModel.onApiError().observe(getActivity(),(apiError)->{
            Log.d("ApiErrorCalled", String.valueOf(apiError.getErrorType()));
            // Any API error stops the countdown and enables resend, because onFinish never runs
            // for a cancelled timer.
            cancelTimer();
            resendOtp_txt.setEnabled(true);
        });
        resendOtp_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new countdown starts at once, before the resend result arrives; resendOtp
                // cancels it if that request times out.
                resendOtp();
                startTimer();
            }
        });
    }

    private void startTimer() {
        AuthFirebaseService.getInstance().getOtpTimeFirebase(new AuthApiCallback.ResendOtpCallback() {
            @Override
            public void onSuccess(Long aLong) {

                // aLong is the countdown length in milliseconds, ticking once per second. Integer
                // division truncates, so 29400 ms left is shown as "29s".
                cTimer = new CountDownTimer(aLong, 1000) {
                    public void onTick(long millisUntilFinished) {
                        // Set again on every tick, so the link stays disabled for as long as this
                        // timer runs.
                        resendOtp_txt.setEnabled(false);
                        String timeLeft = (int) (millisUntilFinished / 1000)+"s";
                        SpannableString spannableString=new SpannableString("Resend OTP in "+ timeLeft);
                        ForegroundColorSpan primaryColor=new ForegroundColorSpan(Color.BLACK);
                        spannableString.setSpan(primaryColor, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        StyleSpan typeface = new StyleSpan(Typeface.BOLD);
                        // The whole text is black and only the time is bold; for "Resend OTP in
                        // 25s" the bold span runs from index 14 to 17.
                        spannableString.setSpan(typeface, "Resend OTP in ".length(), ("Resend OTP in "+ timeLeft).length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        resendOtp_txt.setText(spannableString);
                    }
                    public void onFinish() {
                        resendOtp_txt.setText("Resend OTP");
                        resendOtp_txt.setEnabled(true);
                    }
                }.start();

            }

            @Override
            public void onError(Config.ErrorType errorType, String error) {

                // A failed length fetch stops the running countdown and resets the text, but it
                // does not enable the link; that is left to onFinish or the API error observer.
                cancelTimer();
            }
        });
    }

    private void cancelTimer() {
        if(cTimer!=null){
            cTimer.cancel();
            // The label is reset only when a timer exists, so before any successful fetch the text
            // is left untouched.
            resendOtp_txt.setText("Resend OTP");
        }
    }

    private void resetPassword() {
        // The checks run in this order: OTP length, password present, password length,
        // confirmation present, match. The first one that fails focuses its field, shows a toast
        // and stops.
        if (ed_otp.getText().length()!=4) {
            ed_otp.requestFocus();
            Toast.makeText(getContext(), "Enter Valid OTP", Toast.LENGTH_SHORT).show();
        }else{
            if (password.getText().toString().isEmpty()) {
                password.requestFocus();
                Toast.makeText(getContext(), "Please enter password", Toast.LENGTH_SHORT).show();
            } else {
                // Counts the raw text, so spaces count toward the minimum here.
                if(password.getText().length() < Constants.PASSWORD_LENGTH) {
                    password.requestFocus();
                    message_txt.setText("At least 6 characters. May consist of letters,numbers\n" +
                            "and symbols.");
                    Toast.makeText(getContext(), "Password character length should be at-least six", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (confirmPassword.getText().toString().isEmpty()) {
                    confirmPassword.requestFocus();
                    Toast.makeText(getContext(), "Please enter confirm password", Toast.LENGTH_SHORT).show();

                } else {
                    if (password.getText().toString().equals(confirmPassword.getText().toString())) {
                        if (viewModel != null) {
                            // The confirmation text is sent as the new password; the equality
                            // check above makes it identical to the password field.
                            viewModel.forgotPasswordVerification(email,confirmPassword.getText().toString(),ed_otp.getText().toString()).observe(getActivity(), timeOut -> {
                                if(timeOut) showTimeOutError();
                            });
                        }
                    } else {
                        Toast.makeText(getContext(), "Password does not match.", Toast.LENGTH_SHORT).show();

                    }
                }
            }
        }
    }

    private void resendOtp() {

        viewModel.resendOtp(email).observe(getActivity(), timeOut -> {
            // The dialog needs a host activity, so a timeout while detached shows nothing and
            // leaves the countdown running.
            if(timeOut && getActivity() != null) {
                // The retry button of this dialog resends the OTP and restarts the countdown.
                PopUpDialog.createTimeoutError(getActivity(),rootView,new PopUpDialog.RetryListener() {
                            @Override
                            public void onRetry() {
                                resendOtp();
                                startTimer();
                            }

                            @Override
                            public void onCancel() {
                                if (getActivity() != null) getActivity().finish();
                            }
                        },
                        1);
                // Stops the countdown that was started together with the failed resend; a retry
                // starts a fresh one through startTimer.
                cancelTimer();
            }
        });
    }

    private void showTimeOutError() {
        if (getActivity() == null) return;
        PopUpDialog.createTimeoutError(getActivity(),rootView,new PopUpDialog.RetryListener() {
                    @Override
                    public void onRetry() {
                        // Retry reruns every validation in resetPassword before sending again.
                        resetPassword();
                    }

                    @Override
                    public void onCancel() {
                        if (getActivity() != null) getActivity().finish();
                    }
                },
                1);
    }

    private void setView() {
       password = rootView.findViewById(R.id.password_ed);
       btnDone = rootView.findViewById(R.id.btnDone);
       confirmPassword = rootView.findViewById(R.id.confirmPassword_ed);
       ed_otp = rootView.findViewById(R.id.editTextOtp_set_new);
       message_txt = rootView.findViewById(R.id.validation_txt);
       resendOtp_txt = rootView.findViewById(R.id.resendOtp_txt_set_new);
    }

    private void setViewModelObservers() {

    }

    @Override
    public void onDestroyView() {
        // Stops ticks from writing to resendOtp_txt after the view is gone.
        if (cTimer != null) {
            cTimer.cancel();
        }
        super.onDestroyView();
    }
    @Override
    public boolean onBackPressed() {
        return true;
    }
}
