/*
 * Hosts the sign-up, login, OTP, password-reset, promo and legal screens in one container,
 * swapping a single current fragment through loadFragment. onCreate builds the shared
 * AuthViewModel and a subscription view model, then registers observers on the auth model's
 * LiveData. Those observers toggle the progress bar, switch fragments, report API errors, show a
 * timeout dialog or finish the activity. Back presses are first offered to the current fragment,
 * and the activity then maps certain pages to their previous step. Some pages also find the view
 * model through the iOSHO singleton, which loadFragment sets before creating them.
 */
package com.meldalio.iosho.common.auth.pages;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.auth.models.ApiError;
import com.meldalio.iosho.common.auth.models.LoginResult;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.common.home.services.NavigationService;
import com.meldalio.iosho.common.settings.pages.PopUpDialog;
import com.meldalio.iosho.common.settings.pages.WebPage;
import com.meldalio.iosho.common.subscription.pages.SubscriptionStatusViewModel;
import com.meldalio.iosho.constants.Constants;
import com.meldalio.iosho.iMeditate.pages.BaseFragment;
import com.meldalio.iosho.iOSHO;

public class AuthActivity extends AppCompatActivity implements NavigationService.SubscriptionStatus {
    private static final String TAG = "AuthActivity";
    /**
     * Current page, replaced on every loadFragment call. onBackPressed dereferences it, and
     * onCreate always loads a page first.
     */
    BaseFragment fragment;
    private AuthViewModel mViewModel;
    private ProgressBar progressBar;
    private SubscriptionStatusViewModel subscriptionViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_activity);
        setStatusBarColor();
        // Built with a custom factory and keyed on this activity's ViewModelStore, so the instance
        // outlives configuration changes. getViewModel returns this same object.
        mViewModel = new ViewModelProvider(getViewModelStore(), new AuthViewModelFactory()).get(AuthViewModel.class);
        subscriptionViewModel = ViewModelProviders.of(this).get(SubscriptionStatusViewModel.class);

        progressBar = findViewById(R.id.progressBar);

        setViewModelObservers();

        // Only a "module" extra equal to "login" opens the login page. A missing extra or any
        // other value starts at sign-up.
        String module = getIntent().getStringExtra("module");
        if (module != null && module.equals("login")) {
            loadFragment(Config.AuthFragment.LOGIN);
        } else {
            loadFragment(Config.AuthFragment.SIGN_UP);
        }
        findViewById(R.id.btnBackLogin).setOnClickListener(view -> {
            onBackPressed();
        });
    }

    /**
     * Each call builds a new fragment and replaces whatever sits in authPageContainer without
     * adding to the fragment back stack, so onBackPressed handles back navigation by hand. Login,
     * reset-password and set-new-password first publish this activity's view model on the iOSHO
     * singleton.
     */
    public void loadFragment(Config.AuthFragment authFragment) {
        switch (authFragment) {
            case LOGIN:
                iOSHO.getInstance().setmViewModel(mViewModel);
                fragment = LoginPage.newInstance();
                break;
            case SIGN_UP:
                fragment = new SignUpPage();
                break;
            case VERIFY_CODE:
                fragment = new VerifyCodePage();
                break;
            case RESET_OTP:
                fragment = new ResetOtpPage();
                break;
            case RESET_PASSWORD:
                iOSHO.getInstance().setmViewModel(mViewModel);
                fragment = ResetPasswordPage.newInstance();
                break;
            case SET_NEW_PASSWD:
                iOSHO.getInstance().setmViewModel(mViewModel);
                fragment = new SetNewPasswordPage();
                break;
            case PROMO_VIDEO:
                fragment = new PromoVideoPage();
                break;
            case TERMS:
                fragment = WebPage.newInstance("/terms-and-services");
                break;
            case POLICY:
                fragment = WebPage.newInstance("/privacy-policy");
                break;
            // Any constant without its own case falls back to sign-up, so fragment is never left
            // null here.
            default:
                fragment = new SignUpPage();
                break;
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.authPageContainer, fragment);
        // commit schedules the replace rather than running it at once. Calling it after the
        // activity's state has been saved throws IllegalStateException.
        fragmentTransaction.commit();
    }

    public AuthViewModel getViewModel() {
        return mViewModel;
    }

    private void setViewModelObservers() {
        mViewModel.getLoadingStatus().observe(this, isLoading -> {
            // The Boolean is unboxed, so a null loading value would throw NullPointerException.
            if (isLoading) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        });

        // Any login result, success or failure, only hides the progress bar. Leaving the auth flow
        // after login is driven by isSignedIn below.
        mViewModel.getLoginResult().observe(this, isNavigate -> {
            progressBar.setVisibility(View.GONE);
        });

        mViewModel.resetPassword().observe(this, aBoolean -> {
            if (aBoolean) {
                Toast.makeText(this, "Password changed successfully.", Toast.LENGTH_SHORT).show();
                loadFragment(Config.AuthFragment.LOGIN);
            }
        });

        mViewModel.getOtp().observe(this, aBoolean -> {
            // A true value moves on to code verification. False values are ignored here, as in the
            // similar flag observers below.
            if (aBoolean) {
                loadFragment(Config.AuthFragment.VERIFY_CODE);
            }
        });

        mViewModel.resetOtp().observe(this, aBoolean -> {
            if (aBoolean) {
                loadFragment(Config.AuthFragment.SET_NEW_PASSWD);
            }
        });

        // Once signed in, the auth screen is closed and the subscription screen is opened with
        // true.
        mViewModel.isSignedIn().observe(this, result -> {
            if (result) {
                finish();
                NavigationService.getInstance().navigateToSubscription(this, true);
            }
        });

        mViewModel.promptResetPwd().observe(this, aBoolean -> {
            if (aBoolean) {
                loadFragment(Config.AuthFragment.SET_NEW_PASSWD);
            }
        });

        mViewModel.isPwdReset().observe(this, aBoolean -> {
            if (aBoolean) {
                loadFragment(Config.AuthFragment.LOGIN);
            }
        });

        // Both error streams go to Utils.handleApiError with this layout's root view. The only
        // difference is the final flag: true for general auth errors and false for the
        // forgot-password stream.
        mViewModel.onApiError().observe(this, errorMsg -> {
            Utils.handleApiError(this, findViewById(R.id.authActivityLayout).getRootView(), errorMsg, true);
        });

        mViewModel.onApiErrorForgot().observe(this, errorMsg -> {
            Utils.handleApiError(this, findViewById(R.id.authActivityLayout).getRootView(), errorMsg, false);
        });


        // The activity finishes on every subscription result. Only a true value goes on to the
        // navigation service, which receives this activity in both of its first two arguments.
        mViewModel.onSubscribe().observe(this, isSubscribed -> {
                    finish();
                    if (isSubscribed) {
                        NavigationService.getInstance().navigate(this, this, false);
                    }
                }
        );

        mViewModel.isSessionOut().observe(this, isSessionOut -> {
            if (isSessionOut) {
                loadFragment(Config.AuthFragment.LOGIN);
            }
        });

        // A gift-code error opens the subscription screen with false and closes the auth flow.
        mViewModel.onGiftCodeErrorDetected().observe(this, isError -> {
            if (isError) {
                NavigationService.getInstance().navigateToSubscription(this, false);
                finish();
            }
        });

        // A true timeout flag shows the retry dialog. False values are ignored.
        mViewModel.onTimeoutError().observe(this, isTimeout -> {
            if (isTimeout) {
                showTimeOutError();
            }
        });
    }

    /**
     * Retry re-runs the subscription check through the view model, so a further timeout raises
     * this dialog again. Cancel closes the activity.
     */
    private void showTimeOutError() {
        PopUpDialog.createTimeoutError(this,
                findViewById(R.id.authActivityLayout).getRootView(),
                new PopUpDialog.RetryListener() {
                    @Override
                    public void onRetry() {
                        mViewModel.checkSubscriptionStatus();
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                },
                0);
    }

    /**
     * Response errors pass the server's message through LoginResult.getLoginError to pick a
     * localized alert. Unknown errors show the server's own text. Other known types use fixed
     * string resources, and anything unlisted shows Constants.UNKNOWN_ERROR.
     */
    private void handleApiError(ApiError apiError) {
        switch (apiError.getErrorType()) {
            case RESPONSE_ERROR:
                handleError(LoginResult.getLoginError(apiError.getMessage()));
                break;
            case SERVER_ERROR:
                showAlertDialog(getString(R.string.server_error));
                break;
            case NETWORK_ERROR:
                showAlertDialog(getString(R.string.network_error));
                break;

            case TIMEOUT_ERROR:
                showAlertDialog(getString(R.string.timeout_error));
                break;

            case UNAUTHORIZED_ERROR:
                showAlertDialog(getString(R.string.unauthorized_error));
                break;

            case UNKNOWN_ERROR:
                showAlertDialog(apiError.getMessage());
                break;

            default:
                showAlertDialog(Constants.UNKNOWN_ERROR);
        }
    }

    /**
     * The dismiss callback is empty, so closing the alert triggers nothing further.
     */
    private void showAlertDialog(String errorMsg) {
        PopUpDialog.createAlert(this,
                findViewById(R.id.authActivityLayout).getRootView(),
                errorMsg, () -> {
                });
    }

    /**
     * Each LOGIN_ERROR except SESSION_OUT shows its own string resource. SESSION_OUT has no case,
     * so that value shows no alert.
     */
    private void handleError(LoginResult.LOGIN_ERROR errorStatus) {
        switch (errorStatus) {
            case EMAIL_ALREADY_EXIST:
                showAlertDialog(getString(R.string.email_exist_api_msg));
                break;
            case INVALID_OTP:
                showAlertDialog(getString(R.string.invalid_otp));
                break;
            case INVALID_EMAIL:
                showAlertDialog(getString(R.string.email_not_exist));
                break;
            case INVALID_CREDENTIALS:
                showAlertDialog(getString(R.string.invalid_credential_message));
                break;
        }
    }

    /**
     * The SubscriptionStatus callbacks do nothing in this activity. Subscription outcomes reach it
     * through the view model observers.
     */
    @Override
    public void isChecking(boolean isChecking) {
    }

    @Override
    public void status(Config.STATUS status) {
    }

    @Override
    public void onError(Config.ErrorType errorType, String msg, Class<?> className, Bundle data, boolean isShow) {

    }

    /**
     * When the current fragment returns true, the activity steps back itself. Set-new-password and
     * reset-OTP go to reset-password, and reset-password goes to login. Verification and web pages
     * go to sign-up, and any other page stays put. A false return falls through to the default
     * behaviour, which closes the activity because no fragment transaction was added to the back
     * stack.
     */
    @Override
    public void onBackPressed() {
        if (fragment.onBackPressed()) {
            if (fragment instanceof SetNewPasswordPage) {
                loadFragment(Config.AuthFragment.RESET_PASSWORD);
            } else if (fragment instanceof ResetOtpPage) {
                loadFragment(Config.AuthFragment.RESET_PASSWORD);
            } else if (fragment instanceof ResetPasswordPage) {
                loadFragment(Config.AuthFragment.LOGIN);
            } else if (fragment instanceof VerifyCodePage || fragment instanceof WebPage) {
                loadFragment(Config.AuthFragment.SIGN_UP);
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * If no user id is stored (an empty string) when the activity is destroyed, a set gift-code
     * flag is reset to false.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (iOSHO.getInstance().getUserId_2().isEmpty() &&
                iOSHO.getInstance().getIsGiftCodeApplied()) {
            iOSHO.getInstance().setIsGiftCodeApplied(false);
        }
    }

    /**
     * Public with a single View parameter, the shape of a click handler. It shows the terms page
     * in the same container, and back from it leads to sign-up when the web page reports the press
     * as handled.
     */
    public void onTermsClick(View view) {
        loadFragment(Config.AuthFragment.TERMS);
    }

    /**
     * Same as onTermsClick, but for the privacy-policy path.
     */
    public void onPolicyClick(View view) {
        loadFragment(Config.AuthFragment.POLICY);
    }


    /**
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS has to be set for setStatusBarColor to take effect.
     */
    private void setStatusBarColor() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.blue_ribbon_66));
    }

}
