/*
 * Verifies a 4-character code sent to the email stored in the application singleton. A resend link
 * is gated by a countdown whose length is fetched from AuthFirebaseService. The view model comes
 * from the hosting AuthActivity in onCreate. onCreateView looks up the views, attaches the
 * listeners and then starts the countdown. Submitting and resending both return LiveData that
 * reports timeouts, which open a retry dialog through the Runnable overload of showTimeOutError.
 * Cancel in that dialog finishes the activity. View-model API errors and failed length fetches
 * stop the countdown.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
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
import com.meldalio.iosho.iMeditate.pages.BaseFragment;
import com.meldalio.iosho.iOSHO;

public class VerifyCodePage extends BaseFragment {
    private View btnSendCode;
    private EditText editTextOtp;
    private AuthViewModel mViewModel;
    private View rootView;
    CountDownTimer cTimer = null;
    private TextView btnResendOtp;
    private String email;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast has no null check, so this page must already be attached to an AuthActivity
        // when it is created.
        mViewModel = ((AuthActivity)getActivity()).getViewModel();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.verfy_code_page, container, false);
        setView();
        setListeners();
        setViewModelObservers();
        startTimer();
        // Read after the timer starts; the timer never uses it, only checkOtp and resendOtp do.
        email = iOSHO.getInstance().getTempResetEmail();
        return rootView;
    }

    private void setListeners() {
        btnSendCode.setOnClickListener(view -> {
            checkOtp();
        });
        editTextOtp.setOnEditorActionListener((view, i, keyEvent) -> {
            if(i == EditorInfo.IME_ACTION_DONE) {
               checkOtp();
            }
            return false;
        });

        // Any API error stops the countdown and enables resend, because onFinish never runs for a
        // cancelled timer.
        mViewModel.onApiError().observe(getViewLifecycleOwner(),(apiError)->{
            cancelTimer();
            btnResendOtp.setEnabled(true);

        });


        btnResendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // A fresh countdown starts at once, before the resend result arrives.
               resendOtp();
                startTimer();
            }
        });
    }

    private void resendOtp() {
        mViewModel.resendOtp(email).observe(getActivity(), timeOut -> {
            if(timeOut) {
                // The retry button of this dialog sends the code again.
                showTimeOutError(() -> {
                    resendOtp();
                    startTimer();
                });
                // Stops the countdown that was started together with the failed resend.
                cancelTimer();
            }
        });
    }

    private void startTimer() {
        AuthFirebaseService.getInstance().getOtpTimeFirebase(new AuthApiCallback.ResendOtpCallback() {
            @Override
            public void onSuccess(Long aLong) {

                // aLong is the countdown length in milliseconds, ticking once per second. Integer
                // division truncates, so 4999 ms left is shown as "4s".
                cTimer = new CountDownTimer(aLong, 1000) {
                    public void onTick(long millisUntilFinished) {
                        // Set again on every tick, so the link stays disabled while this timer
                        // runs.
                        btnResendOtp.setEnabled(false);
                        String timeLeft = (int) (millisUntilFinished / 1000)+"s";
                        SpannableString spannableString=new SpannableString("Resend OTP in "+ timeLeft);
                        ForegroundColorSpan primaryColor=new ForegroundColorSpan(Color.BLACK);
                        spannableString.setSpan(primaryColor, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        StyleSpan typeface = new StyleSpan(Typeface.BOLD);
                        // Only the time is bold; for "Resend OTP in 9s" the bold span covers index
                        // 14 to 16.
                        spannableString.setSpan(typeface, "Resend OTP in ".length(), ("Resend OTP in "+ timeLeft).length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        btnResendOtp.setText(spannableString);
                    }
                    public void onFinish() {
                        btnResendOtp.setText("Resend OTP");
                        btnResendOtp.setEnabled(true);
                    }
                }.start();

            }

            @Override
            public void onError(Config.ErrorType errorType, String error) {

                // A failed length fetch stops the running countdown but does not enable the link.
                cancelTimer();
            }
        });
    }

    private void cancelTimer() {
        if(cTimer!=null){
            cTimer.cancel();
            // The label is reset only when a timer exists; before any successful fetch the text is
            // left untouched.
            btnResendOtp.setText("Resend OTP");
        }
    }

    private void checkOtp() {
        // Only the length is checked here: exactly 4 characters, otherwise the field is focused
        // and nothing is sent.
        if ((editTextOtp.getText().length()!=4)) {
            editTextOtp.requestFocus();
            Toast.makeText(getContext(), "Please enter a valid otp",Toast.LENGTH_SHORT).show();
        }else{

            // The observer follows the activity's lifecycle, not the view's.
            mViewModel.sentOtp(email,editTextOtp.getText().toString()).observe(getActivity(),(timeOut)->{

                if(timeOut) showTimeOutError();
            });
        }
    }


    private void showTimeOutError() {
        // Retry for a timed-out check reruns checkOtp, including its length check.
        showTimeOutError(this::checkOtp);
    }

    private void showTimeOutError(Runnable retry) {
        if (getActivity() == null) return;
        PopUpDialog.createTimeoutError(getActivity(),rootView,new PopUpDialog.RetryListener() {
                    @Override
                    public void onRetry() {
                        // Runs whichever action timed out: checkOtp, or a resend followed by a
                        // countdown restart.
                        retry.run();
                    }

                    @Override
                    public void onCancel() {
                        if (getActivity() != null) getActivity().finish();
                    }
                },
                1);
    }

    private void setView() {
        editTextOtp = rootView.findViewById(R.id.editTextOtp);
        btnSendCode = rootView.findViewById(R.id.btnSendCode);
        btnResendOtp = rootView.findViewById(R.id.btnResendOtp);
    }

    private void setViewModelObservers(){

    }

    @Override
    public void onDestroyView() {
        // Stops ticks from writing to btnResendOtp after the view is gone; cTimer is null if no
        // length fetch has succeeded.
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
