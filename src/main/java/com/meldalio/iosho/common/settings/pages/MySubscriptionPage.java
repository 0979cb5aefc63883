/*
 * Shows the user's subscription on a settings screen and lets them switch between a monthly and an
 * annual plan, cancel, or delete their account. onCreateView finds the views and subscribes to
 * LiveData from BillingViewModel, SubscriptionStatusViewModel and the app-wide
 * BillingClientLifecycle. Server subscription data decides which plan is marked current and which
 * switch button appears, while Play product details fill in the prices. A switch runs from the
 * confirm dialog to billingViewModel's buy call, then through the billing flow and
 * purchaseUpdateEvent into registerPurchases, which builds a SubscriptionPurchase and sends it
 * through updateRegistration. The fields subscription, purchase, currentPurchase and the two price
 * strings are shared across these callbacks, and onResume re-checks the status and can resend a
 * stored plan change.
 */
package com.meldalio.iosho.common.settings.pages;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.common.home.services.NavigationService;
import com.meldalio.iosho.common.network.models.SubscriptionData;
import com.meldalio.iosho.common.network.services.ServerFunctionsImpl;
import com.meldalio.iosho.common.subscription.model.SubscriptionPurchase;
import com.meldalio.iosho.common.subscription.pages.BillingViewModel;
import com.meldalio.iosho.common.subscription.pages.SubscriptionStatusViewModel;
import com.meldalio.iosho.common.subscription.services.BillingClientLifecycle;
import com.meldalio.iosho.iMeditate.pages.BaseFragment;
import com.meldalio.iosho.iOSHO;

import java.util.List;

public class MySubscriptionPage
		extends BaseFragment
{
	
	/**
	 * Supplies the server subscription data, the loading and error streams, and the check, update,
	 * save, delete and account-deletion calls used throughout this page.
	 */
	private SubscriptionStatusViewModel subscriptionViewModel;
	private View progressBar;
	private TextView subscriptionStatusMonthly;
	private TextView subscriptionStatusAnnual;
	private ImageView imageViewActiveSubscriptionMonthly;
	private ImageView imageViewActiveSubscriptionAnnual;
	
	/**
	 * Last SubscriptionData emitted by subscriptionViewModel; it is null until the first emission.
	 * It is dereferenced by the cancel click, both plan buttons and registerPurchases, so those
	 * paths need the data to have arrived.
	 */
	private SubscriptionData subscription;
	/**
	 * Inflated page root; it is also the anchor for the confirm popup and for several PopUpDialog
	 * calls.
	 */
	View rootView;
	private BillingViewModel billingViewModel;
	private BillingClientLifecycle billingClientLifecycle;
	private TextView annulSubPlanAmt;
	private TextView annulSubPlanPerMonthAmt;
	private TextView monthlySubPlanAmt;
	private TextView anualPlanDateInfo;
	private TextView monthlySubPlanDateInfo;
	/**
	 * Formatted Play prices set by the product-details observer and concatenated as they are into
	 * the confirm messages built by the plan buttons.
	 */
	private String monthlyPrice;
	private String anualPrice;
	/**
	 * The current confirm popup, kept so that createConfirmDialog can ignore a second tap while
	 * one is still showing.
	 */
	private PopupWindow popupWindow;
	/**
	 * The SubscriptionPurchase that updateRegistration sends; it is replaced either by the stored
	 * purchase read in checkSubscription or by the one built in registerPurchases.
	 */
	private SubscriptionPurchase purchase;
	/**
	 * First purchase from the latest non-empty purchaseResult emission; registerPurchases reads
	 * sku, token, time and order id from it.
	 */
	private Purchase currentPurchase;
	private static final String TAG = "MySubscriptionPage";
	/**
	 * Set after the first non-null stored purchase is seen, so the stored plan change is resent at
	 * most once per fragment instance, however often onResume runs.
	 */
	private boolean isRegistrationAPICalled = false;
	/**
	 * Starts true and becomes false only for a CANCELLED or INACTIVE status; the delete-user click
	 * uses it to pick which dialog to show, so before any data arrives it takes the active branch.
	 */
	private boolean isSubscriptionActive = true;
	
	
	/**
	 * Inflates the page, caches views, and registers every observer; the later observers depend on
	 * rootView and the view models assigned here, so the order of assignments matters.
	 */
	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState
	                        )
	{
		rootView = inflater.inflate(
				R.layout.my_subscription_page, container, false
		                           );
		progressBar = rootView.findViewById(R.id.progressBarMySubscription);
		
		// The monthly status text is looked up inside the monthly plan layout, while the annual
		// one is found directly from the root.
		subscriptionStatusMonthly = rootView.findViewById(R.id.layoutSubscriptionMonthly)
		                                    .findViewById(R.id.subscriptionStatusMonthly);
		subscriptionStatusAnnual = rootView.findViewById(R.id.subscriptionStatusAnnual);
		imageViewActiveSubscriptionMonthly = rootView.findViewById(R.id.imageViewActiveSubscriptionMonthly);
		imageViewActiveSubscriptionAnnual = rootView.findViewById(R.id.imageViewActiveSubscriptionAnnual);
		
		// click event for cancel subscription
		TextView cancelSubscription = rootView.findViewById(R.id.cancelSubscription);
		// The mode "Android" opens the Play subscriptions page in whatever app handles the URL;
		// every other mode is passed to PopUpDialog.showSubscriptionAlert. Tapping before
		// subscription is loaded would dereference null.
		cancelSubscription.setOnClickListener(
				v -> {
					if (subscription.getSubscriptionMode()
					                .equals("Android")) {
						Intent browserIntent = new Intent(
								Intent.ACTION_VIEW, Uri.parse(
								"https://play.google.com/store/account/subscriptions"
						)
						);
						startActivity(browserIntent);
					} else {
						PopUpDialog.showSubscriptionAlert(rootView, getActivity());
					}
					
				}
		                                     );
		
		annulSubPlanPerMonthAmt = rootView.findViewById(R.id.annulSubPlanPerMonthAmt);
		annulSubPlanAmt = rootView.findViewById(R.id.annulSubPlanAmt);
		anualPlanDateInfo = rootView.findViewById(R.id.anualPlanDateInfo);
		TextView annualSubscribeBtn = rootView.findViewById(R.id.annulPlanSubscribeBtn);
		
		monthlySubPlanAmt = rootView.findViewById(R.id.monthlySubPlanAmt);
		monthlySubPlanDateInfo = rootView.findViewById(R.id.monthlyPlanDateInfo);
		TextView monthlySubscribeBtn = rootView.findViewById(R.id.monthlyPlanSubscribeBtn);
		
		
		// ViewModelProviders.of(this) scopes both models to this fragment, so they outlive
		// configuration changes but are separate from the instances other screens get.
		billingViewModel = ViewModelProviders.of(this)
		                                     .get(BillingViewModel.class);
		
		subscriptionViewModel = ViewModelProviders.of(this)
		                                          .get(SubscriptionStatusViewModel.class);
		
		// The billing client is one app-wide instance from iOSHO; adding it as an observer ties
		// its lifecycle callbacks to this fragment.
		billingClientLifecycle = iOSHO.getInstance()
		                              .getBillingClientLifecycle();
		getLifecycle().addObserver(billingClientLifecycle);
		
		// Observed with the activity as owner, so it stays active as long as the activity is. A
		// null or empty list leaves the previous currentPurchase in place.
		billingClientLifecycle.purchaseResult.observe(
				getActivity(), purchases -> {
					if (purchases != null) {
						if (purchases.size() > 0) {
							this.currentPurchase = purchases.get(0);
						}
					}
				}
		                                             );
		// Each non-null purchase list is forwarded to registerPurchases, which registers every
		// purchase in it with the server.
		billingClientLifecycle.purchaseUpdateEvent.observe(
				this, purchases -> {
					if (purchases != null) {
						registerPurchases(purchases);
					}
				}
		                                                  );
		
		// Only a true value shows the toast; false is ignored.
		billingClientLifecycle.onSubscriptionCanceled.observe(
				this, isCanceled -> {
					if (isCanceled) {
						Toast.makeText(
								getActivity(), getString(R.string.you_must_complete_subscription_process_to_use_app),
								Toast.LENGTH_SHORT
						              )
						     .show();
					}
				}
		                                                     );
		
		// Flow parameters posted on buyEvent are launched against the hosting activity; a null
		// value launches nothing.
		billingViewModel.buyEvent.observe(
				this, billingFlowParams -> {
					if (billingFlowParams != null) {
						billingClientLifecycle.launchBillingFlow(getActivity(), billingFlowParams);
					}
				}
		                                 );
		
		billingViewModel.openPlayStoreSubscriptionsEvent.observe(
				this, sku -> {
					// Both branches below end in an ACTION_VIEW intent; only the URL differs.
					Log.i(
							"MySubscriptionPage",
							"Viewing subscriptions on the Google Play Store"
					     );
					
					String url;
					if (sku == null) {
						// If the SKU is not specified, just open the Google Play subscriptions URL.
						url = "https://play.google.com/store/account/subscriptions";
					} else {
						// If the SKU is specified, open the deeplink for this SKU on Google Play.
						url = String.format(
								"https://play.google.com/store/account/subscriptions?sku=%s&package=%s",
								sku,
								iOSHO.getInstance()
								     .getPackageName()
						                   );
					}
					
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				}
		                                                       );
		
		// Observed with the view lifecycle owner, so the price views are only touched while the
		// view exists.
		billingViewModel.getSkuDetails()
		                .observe(
				                getViewLifecycleOwner(),
				                skuDetailsMap -> {
					                // Products are looked up by the fixed ids "monthly2020" and
					                // "annual2020". A missing entry leaves that plan's price text
					                // and price field unchanged. Only the first offer is read: the
					                // monthly price is its first pricing phase, the annual one the
					                // phase after a "Free" first phase (the trial), as on
					                // SubscriptionPage.
					                ProductDetails skuMonthy = skuDetailsMap.get("monthly2020");
					                if (skuMonthy != null) {
						                // The casts do not change the value: this is the first
						                // pricing phase of the first offer of the monthly product.
						                ProductDetails.PricingPhase offermonthly = ((ProductDetails.PricingPhase) ((ProductDetails.SubscriptionOfferDetails) ((ProductDetails) skuMonthy).getSubscriptionOfferDetails()
						                                                                                                                                             .get(0)).getPricingPhases()
						                                                                                                                                                     .getPricingPhaseList()
						                                                                                                                                                     .get(0));
						                // Kept in monthlyPrice because the monthly confirm message
						                // reads it later, not only the text view.
						                monthlyPrice = offermonthly.getFormattedPrice();
						                monthlySubPlanAmt.setText(monthlyPrice);
					                }
					                
					                ProductDetails skuAnnul = skuDetailsMap.get("annual2020");
					                if (skuAnnul != null) {
						                List<ProductDetails.PricingPhase> annualPhases = skuAnnul.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList();
						                // Worked cases: phases ["Free", "$49.99"] give index 1, so
						                // "$49.99"; phases ["$49.99"] give index 0; phases
						                // ["$9.99", "$49.99"] also give index 0, because the first
						                // is not "Free". The comparison ignores case.
						                ProductDetails.PricingPhase offerAnual = annualPhases.get(annualPhases.size() > 1 && annualPhases.get(0).getFormattedPrice().equalsIgnoreCase("Free") ? 1 : 0);
						                anualPrice = offerAnual.getFormattedPrice();
						                // The per-month figure is computed from the phase's price
						                // in micros and its currency code; Play reports micros as
						                // price × 1,000,000, so "$49.99" arrives as 49,990,000.
						                String amt = Utils.getPriceForMonth(offerAnual.getPriceAmountMicros(), offerAnual.getPriceCurrencyCode());
						                annulSubPlanPerMonthAmt.setText(amt);
					                }
					                
					                // The annual total is set under the same presence check, so it
					                // appears only when the annual product is in the map.
					                if (skuAnnul != null) {
						                annulSubPlanAmt.setText(anualPrice);
					                }
				                }
		                               );
		
		// Product lookup errors are only logged; the price views keep whatever they showed before.
		billingViewModel.onSkuError()
		                .observe(
				                getViewLifecycleOwner(),
				                skuError -> {
					                Log.e(
							                TAG,
							                "Sku Error-->" + skuError.getMessage()
					                     );
				                }
		                );
		
		// The message holds HTML bold tags, which createConfirmDialog renders with Html.fromHtml.
		// The tag "MonthlyToAnnual" makes the okay button call buyUpgrade. The subscription end
		// date must already be loaded.
		annualSubscribeBtn.setOnClickListener(
				v -> {
					String msg = "Your annual subscription will start on <b>" + Utils.getNextSubscriptionDate(
							subscription.getSubscriptionEndDate()
					                                                                                         ) + "</b>. You will be charged with <b>" + anualPrice + "</b> annual payment on " + Utils.getNextSubscriptionDate(
							subscription.getSubscriptionEndDate()
					                                                                                                                            );
					createConfirmDialog(
							rootView,
							msg, "MonthlyToAnnual"
					                   );
				}
		                                     );
		
		// Same flow as the annual button. "AnnualToMonthly" matches no tag in createConfirmDialog,
		// so it falls into the buyDowngrade branch.
		monthlySubscribeBtn.setOnClickListener(
				v -> {
					String msg = "Your monthly subscription will start on <b>" + Utils.getNextSubscriptionDate(
							subscription.getSubscriptionEndDate()
					                                                                                         ) + "</b>. You will be charged with <b>" + monthlyPrice + "</b> monthly payment on " + Utils.getNextSubscriptionDate(
							subscription.getSubscriptionEndDate()
					                                                                                                                            );
					createConfirmDialog(
							rootView,
							msg, "AnnualToMonthly"
					                   );
				}
		                                      );
		
		// GONE rather than INVISIBLE hides the progress bar and also frees its layout space.
		subscriptionViewModel.isLoading()
		                     .observe(
				                     getViewLifecycleOwner(), isLoading -> {
					                     if (isLoading) {
						                     progressBar.setVisibility(View.VISIBLE);
					                     } else {
						                     progressBar.setVisibility(View.GONE);
					                     }
				                     }
		                             );
		
		// Maps the server status onto the two plan rows. For example, an ACTIVE monthly plan with
		// a future end date marks monthly current, shows its dates and tick, and shows the annual
		// button while hiding the monthly one. If an annual plan is already scheduled next, the
		// annual row shows its start date instead and its button is hidden. A status outside
		// ACTIVE, TRIAL, CANCELLED and INACTIVE leaves the views unchanged.
		subscriptionViewModel.getSubscriptionData()
		                     .observe(
				                     getViewLifecycleOwner(), subscription -> {
					                     // Stored for the click handlers and registerPurchases,
					                     // which read the latest data when they run.
					                     this.subscription = subscription;
					                     if (Config.getSubscriptionStatus(subscription.getStatus())
					                               .equals(Config.SubscriptionStatus.ACTIVE) || Config.getSubscriptionStatus(subscription.getStatus())
					                                                                                    .equals(Config.SubscriptionStatus.TRIAL)) {
						                     isSubscriptionActive = true;
						                     // Only a future end date updates the views; an ACTIVE
						                     // or TRIAL plan whose end date has passed still sets
						                     // isSubscriptionActive but leaves the rows as they
						                     // were.
						                     if (Utils.isAfterNow(subscription.getSubscriptionEndDate())) {
							                     // Any type other than "MONTHLY" is drawn as the
							                     // annual plan.
							                     if (subscription.getSubscriptionType()
							                                     .equals("MONTHLY")) {
								                     //text updates
								                     subscriptionStatusMonthly.setText(R.string.current_plan);
								                     subscriptionStatusAnnual.setText(R.string.available_plan);
								                     
								                     String disp = "Start " + Utils.getDateInFormat(subscription.getSubscriptionStartDate()) + " End " + Utils.getDateInFormat(
										                     subscription.getSubscriptionEndDate()
								                                                                                                       );
								                     monthlySubPlanDateInfo.setText(disp);
								                     
								                     annualSubscribeBtn.setVisibility(View.VISIBLE);
								                     if (Config.getSubscriptionStatus(subscription.getStatus())
								                               .equals(Config.SubscriptionStatus.TRIAL)) {
									                     // During a trial the switch button stays visible but
									                     // disabled, so no plan change can start from this
									                     // row.
									                     annualSubscribeBtn.setEnabled(false);
								                     }
								                     monthlySubscribeBtn.setVisibility(View.GONE);
								                     
								                     //tick icon
								                     anualPlanDateInfo.setVisibility(View.GONE);
								                     monthlySubPlanDateInfo.setVisibility(View.VISIBLE);
								                     imageViewActiveSubscriptionMonthly.setVisibility(View.VISIBLE);
								                     // INVISIBLE keeps the annual tick's space, so both
								                     // rows keep the same alignment.
								                     imageViewActiveSubscriptionAnnual.setVisibility(View.INVISIBLE);
								                     
								                     //if a change to the other plan is already scheduled
								                     if (subscription.isNextSubscription() && subscription.getNextSubscriptionType()
								                                                                          .equals("ANNUAL")) {
									                     subscriptionStatusAnnual.setText(
											                     "Getting started on " + Utils.getDateInFormat(
													                     subscription.getNextSubscriptionStartDate()
											                                                                  )
									                                                     );
									                     annualSubscribeBtn.setVisibility(View.GONE);
								                     }
							                     } else {
								                     subscriptionStatusAnnual.setText(R.string.current_plan);
								                     subscriptionStatusMonthly.setText(R.string.available_plan);
								                     
								                     String disp = "Start " + Utils.getDateInFormat(subscription.getSubscriptionStartDate()) + " End " + Utils.getDateInFormat(
										                     subscription.getSubscriptionEndDate()
								                                                                                                       );
								                     anualPlanDateInfo.setText(disp);
								                     annualSubscribeBtn.setVisibility(View.GONE);
								                     monthlySubscribeBtn.setVisibility(View.VISIBLE);
								                     if (Config.getSubscriptionStatus(subscription.getStatus())
								                               .equals(Config.SubscriptionStatus.TRIAL)) {
									                     // Mirrors the monthly branch: during a trial the
									                     // monthly button is shown but disabled.
									                     monthlySubscribeBtn.setEnabled(false);
								                     }
								                     anualPlanDateInfo.setVisibility(View.VISIBLE);
								                     monthlySubPlanDateInfo.setVisibility(View.GONE);
								                     imageViewActiveSubscriptionMonthly.setVisibility(View.INVISIBLE);
								                     imageViewActiveSubscriptionAnnual.setVisibility(View.VISIBLE);
								                     
								                     //if a change to the other plan is already scheduled
								                     if (subscription.isNextSubscription() && subscription.getNextSubscriptionType()
								                                                                          .equals("MONTHLY")) {
									                     subscriptionStatusMonthly.setText(
											                     "Getting started on " + Utils.getDateInFormat(
													                     subscription.getNextSubscriptionStartDate()
											                                                                    )
									                                                      );
									                     monthlySubscribeBtn.setVisibility(View.GONE);
								                     }
							                     }
						                     }
					                     } else {
						                     // CANCELLED and INACTIVE share one layout with no
						                     // buttons, ticks or dates; only the status text
						                     // differs.
						                     if (Config.getSubscriptionStatus(subscription.getStatus())
						                               .equals(Config.SubscriptionStatus.CANCELLED) || Config.getSubscriptionStatus(subscription.getStatus())
						                                                                                     .equals(Config.SubscriptionStatus.INACTIVE)) {
							                     isSubscriptionActive = false;
							                     // By default the raw status string is shown;
							                     // CANCELLED replaces it with the localized "ends on"
							                     // text and the end date.
							                     String statusTxt = "Your subscription status: " + subscription.getStatus();
							                     if (Config.getSubscriptionStatus(subscription.getStatus())
							                               .equals(Config.SubscriptionStatus.CANCELLED)) {
								                     statusTxt = getString(
										                     R.string.cancelled_ends_on
								                                          ) + " " + Utils.getDateInFormat(subscription.getSubscriptionEndDate());
							                     }
							                     
							                     // The status text goes on the row of the plan the
							                     // user had, and the other row is blanked.
							                     if (subscription.getSubscriptionType()
							                                     .equals("MONTHLY")) {
								                     subscriptionStatusMonthly.setText(statusTxt);
								                     subscriptionStatusAnnual.setText("");
							                     } else {
								                     subscriptionStatusAnnual.setText(statusTxt);
								                     subscriptionStatusMonthly.setText("");
							                     }
							                     annualSubscribeBtn.setVisibility(View.GONE);
							                     monthlySubscribeBtn.setVisibility(View.GONE);
							                     imageViewActiveSubscriptionMonthly.setVisibility(View.INVISIBLE);
							                     imageViewActiveSubscriptionAnnual.setVisibility(View.INVISIBLE);
							                     
							                     anualPlanDateInfo.setVisibility(View.GONE);
							                     monthlySubPlanDateInfo.setVisibility(View.GONE);
						                     }
					                     }
				                     }
		                            );
		
		// API errors for this page are passed to Utils.handleApiErrorMySubscrition with the page
		// root.
		subscriptionViewModel.onApiError()
		                     .observe(
				                     getViewLifecycleOwner(), error -> {
					                     Utils.handleApiErrorMySubscrition(
							                     getActivity(), rootView, error, false
					                                                      );
				                     }
		                             );
		// Called last, because it needs rootView and subscriptionViewModel to be assigned already.
		DeleteUserFlow();
		return rootView;
	}
	
	
	/**
	 * Wires the delete-account button. While isSubscriptionActive is true it shows a message-only
	 * alert whose callback does nothing; otherwise it shows a two-button dialog whose continue
	 * path runs deleteUserAccount. It also registers the observers for account-deletion errors and
	 * timeouts.
	 */
	private void DeleteUserFlow() {
		View delete_user = rootView.findViewById(R.id.delete_user);
		
		delete_user.setOnClickListener(
				v -> {
					if (isSubscriptionActive) {
						PopUpDialog.createAlert(
								getActivity(),
								rootView.findViewById(R.id.header_layout)
								        .getRootView(),
								getString(R.string.user_cancel_sub_meassage),
								new PopUpDialog.DialogListener() {
									@Override
									public void onclick() {
									}
								}
						                       );
					} else {
						PopUpDialog.createAlertWithTitleAndTwoButton(
								getActivity(),
								rootView.findViewById(R.id.header_layout)
								        .getRootView(),
								getString(R.string.user_delete_title),
								getString(R.string.user_delete_meassage),
								new PopUpDialog.DeleteUserListner() {
									@Override
									public void onContinue() {
										deleteUserAccount();
									}
									
									@Override
									public void onCancel() {
									}
								}
						                                            );
					}
				}
		                        );
		
		// These observers are owned by the fragment's view, so they end with it.
		subscriptionViewModel.onApiErrorDeleteAccount()
		                     .observe(
				                     getViewLifecycleOwner(), error -> {
					                     // Deletion errors are anchored on the root of the header
					                     // layout's view hierarchy rather than on rootView.
					                     Utils.handleApiError(
							                     getActivity(),
							                     rootView.findViewById(R.id.header_layout)
							                             .getRootView(), error, false
					                                         );
				                     }
		                             );
		
		
		// Every emission opens the deletion timeout dialog; the emitted value itself is not read.
		subscriptionViewModel.isTimeOut()
		                     .observe(
				                     getViewLifecycleOwner(), isTimeOut -> {
					                     showTimeOutError();
				                     }
		                             );
		
	}
	
	/**
	 * Runs on every resume, so returning from the Play Store or the billing flow re-fetches the
	 * status.
	 */
	@Override
	public void onResume() {
		super.onResume();
		checkSubscription();
	}
	
	/**
	 * Shared by the delete confirmation and the timeout retry; when offline it only shows a toast
	 * and sends no request.
	 */
	private void deleteUserAccount() {
		if (Utils.isInternetAvailable(getActivity())) {
			deleteUserAccountCall();
		} else {
			Toast.makeText(
					getActivity(), getActivity().getString(R.string.err_msg_no_internet),
					Toast.LENGTH_LONG
			              )
			     .show();
		}
	}
	
	/**
	 * Only the success callback is handled here. It shows a toast, clears the stored user data and
	 * navigates to the logged-out home screen, in that order.
	 */
	private void deleteUserAccountCall() {
		subscriptionViewModel.deleteUserAccount(
				new ServerFunctionsImpl.CommonSubCallback() {
					@Override
					public void onSuccess() {
						Toast.makeText(
								getActivity(), getString(R.string.user_account_deleted),
								Toast.LENGTH_LONG
						              )
						     .show();
						iOSHO.getInstance()
						     .clearUserData();
						NavigationService.getInstance()
						                 .navigateToHomeLogout(getActivity());
					}
				}
		                                       );
	}
	
	/**
	 * Timeout dialog for account deletion, passed mode 1; retry repeats the whole delete,
	 * including the internet check, and cancel does nothing.
	 */
	private void showTimeOutError() {
		PopUpDialog.createTimeoutError(
				getActivity(), rootView.findViewById(R.id.header_layout)
				                       .getRootView(), new PopUpDialog.RetryListener() {
					@Override
					public void onRetry() {
						deleteUserAccount();
					}
					
					@Override
					public void onCancel() {
					
					}
				}, 1
		                              );
	}
	
	/**
	 * A true result from the status check opens the retry dialog tagged "subscription". Otherwise
	 * the stored registration purchase is observed and becomes the purchase field.
	 */
	private void checkSubscription() {
		subscriptionViewModel.checkSubscriptionStatus(true)
		                     .observe(
				                     getActivity(), isTimeOut -> {
					                     if (isTimeOut) {
						                     showTimeOutError("subscription");
					                     } else {
						                     subscriptionViewModel.getRegistrationSubscriptionPurchase()
						                                          .observe(
								                                          this, subscriptionPurchase -> {
									                                          // The field is overwritten even with null, so a
									                                          // later updateRegistration sends whatever was last
									                                          // read here or built in registerPurchases.
									                                          this.purchase = subscriptionPurchase;
									                                          if (subscriptionPurchase != null) {
										                                          if (!isRegistrationAPICalled) {
											                                          // Only a stored "sub_updation" record with the
											                                          // next-subscription flag is resent. The guard is set
											                                          // after the first non-null record whatever its type,
											                                          // so a later emission is not resent.
											                                          if (subscriptionPurchase.getActionType()
											                                                                  .equals(
													                                                                  "sub_updation"
											                                                                         ) && subscriptionPurchase.isNextSubscription()) {
												                                          updateRegistration();
											                                          }
											                                          isRegistrationAPICalled = true;
										                                          }
									                                          }
								                                          }
								                                         );
					                     }
				                     }
		                             );
	}
	
	/**
	 * Builds one SubscriptionPurchase per purchase describing a plan change to take effect after
	 * the current one, then calls updateRegistration for it. It needs both subscription and
	 * currentPurchase to be set.
	 */
	private void registerPurchases(List<Purchase> purchases) {
		for (Purchase currentPurchase : purchases) {
			// Only the first product id of a purchase is used as its key.
			String key = currentPurchase.getProducts()
			                            .get(0);
			String purchaseToken = currentPurchase.getPurchaseToken();
			
			Log.d(
					TAG,
					"Registerpurchase with sku: " + key
			                           );
			
			SubscriptionPurchase purchase = new SubscriptionPurchase();
			purchase.setSku(this.currentPurchase.getProducts()
			                                    .get(0));
			purchase.setPurchaseToken(this.currentPurchase.getPurchaseToken());
			purchase.setPurchaseTime(this.currentPurchase.getPurchaseTime());
			purchase.setUserId(iOSHO.getInstance()
			                        .getUserId_2());
			purchase.setOrderId(this.currentPurchase.getOrderId());
			// The action "sub_updation" plus the next-subscription flag is the same pair
			// checkSubscription looks for when it decides to resend a stored purchase.
			purchase.setActionType("sub_updation");
			purchase.setNextSubscription(true);
			purchase.setNextSubscriptionType(Utils.getSubscriptionType(key));
			purchase.setNextSubscriptionId(key);
			// The next plan starts from a date derived from the current plan's end date; its end
			// date is then computed from that start, converted to local time, and the product id.
			String nextSubscriptionStartDate = Utils.getNextSubscriptionStartDate(
					subscription.getSubscriptionEndDate()
			                                                                     );
			purchase.setNextSubscriptionStartDate(nextSubscriptionStartDate);
			purchase.setNextSubscriptionEndDate(
					Utils.getSubscriptionEndDate(
							Utils.convertToLocalTime(nextSubscriptionStartDate), key
					                            )
			                                   );
			// The purchase token is also stored as the next transaction id.
			purchase.setNextAppTransactionId(purchaseToken);
			// Stored in the field before the call because updateRegistration sends this.purchase,
			// not a parameter.
			this.purchase = purchase;
			
			updateRegistration();
		}
	}
	
	/**
	 * Sends this.purchase to the server. A valid result deletes the stored copy and shows a toast.
	 * An invalid one saves the purchase first and then, when the save emits, shows either the
	 * "update" retry dialog on a "timeout" message or the API error.
	 */
	private void updateRegistration() {
		subscriptionViewModel.updateSubscription(purchase, true)
		                     .observe(
				                     getViewLifecycleOwner(), cValidity -> {
					                     if (cValidity.isValid()) {
						                     subscriptionViewModel.deleteSubscriptionPurchase(purchase);
						                     Toast.makeText(getActivity(), "Your current plan is updated!", Toast.LENGTH_SHORT)
						                          .show();
					                     } else {
						                     subscriptionViewModel.saveSubscriptionPurchase(purchase)
						                                          .observe(
								                                          getActivity(), isValid -> {
									                                          // The outcome of the save is not inspected; it is
									                                          // the server result cValidity that picks the error
									                                          // path.
									                                          if (cValidity.getMessage()
									                                                       .equals("timeout")) {
										                                          showTimeOutError("update");
									                                          } else {
										                                          Utils.handleApiError(
												                                          getActivity(), rootView,
												                                          cValidity.getError(), false
										                                                      );
									                                          }
								                                          }
								                                         );
					                     }
				                     }
		                             );
	}
	
	/**
	 * Timeout dialog with mode 0 and retry dispatched by tag: "update" resends the purchase,
	 * "subscription" re-checks the status, and any other tag does nothing on retry. Cancel
	 * finishes the whole activity.
	 */
	private void showTimeOutError(String method) {
		PopUpDialog.createTimeoutError(
				getActivity(), rootView, new PopUpDialog.RetryListener() {
					@Override
					public void onRetry() {
						if (method.equals("update")) {
							updateRegistration();
						} else if (method.equals("subscription")) {
							checkSubscription();
						}
					}
					
					@Override
					public void onCancel() {
						getActivity().finish();
					}
				}, 0
		                              );
	}
	
	
	/**
	 * Shows a full-screen confirmation popup centered over mytoolbar's window. Okay dismisses it
	 * before starting the upgrade or downgrade purchase, and cancel only dismisses it.
	 */
	private void createConfirmDialog(
			View mytoolbar,
			String message,
			String plan
	                                ) {
		// Returns early while a popup is still showing, so a double tap cannot stack two dialogs
		// or start two purchases.
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				return;
			}
		}
		
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View alertView = inflater.inflate(
				R.layout.subscription_plan_change_confirm_page, null, false
		                                 );
		// create the alertView
		popupWindow = new PopupWindow(
				alertView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
		);
		
		//Set the text message
		TextView textViewAlert = alertView.findViewById(R.id.textViewAlert);
		// Html.fromHtml turns the bold tags in the plan-change message into styled text.
		textViewAlert.setText(Html.fromHtml(message));
		
		View okay = alertView.findViewById(R.id.btnSubAlertOkay);
		okay.setOnClickListener(
				v -> {
					popupWindow.dismiss();
					// An exact match on "MonthlyToAnnual" starts the upgrade; any other tag starts
					// the downgrade.
					if (plan.equals("MonthlyToAnnual")) {
						billingViewModel.buyUpgrade();
					} else {
						billingViewModel.buyDowngrade();
					}
				}
		                       );
		
		// cancel button click will dismiss the alertView
		View cancel = alertView.findViewById(R.id.btnSubAlertCancel);
		cancel.setOnClickListener(v -> popupWindow.dismiss());
		
		// show the alertView centered over the anchor
		popupWindow.showAtLocation(
				mytoolbar, Gravity.CENTER, 0, 0
		                          );
	}
	
	/**
	 * Always returns true and does no other work on a back press.
	 */
	@Override
	public boolean onBackPressed()
	{
		return true;
	}
	
	
}
