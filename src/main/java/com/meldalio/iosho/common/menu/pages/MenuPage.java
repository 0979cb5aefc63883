/*
 * Builds a circular floating menu on top of the activity's content. It has a main button whose
 * icon reflects the current app, five sub-buttons for the other apps, and a full-screen overlay
 * shown while the menu is open. Tapping a sub-button icon closes the menu with that app, and the
 * close callback maps the app to an activity and hands it to NavigationService, passing this
 * activity as its SubscriptionStatus listener. That listener role also toggles an optional
 * progress view registered through setProgressBar. setHomeMenu must run before showMenu, since
 * showMenu reads the leftCenterMenu field that setHomeMenu assigns.
 */
package com.meldalio.iosho.common.menu.pages;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.home.pages.MainPage;
import com.meldalio.iosho.common.home.services.NavigationService;
import com.meldalio.iosho.iMeditate.pages.ImeditateActivity;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.oshoplay.pages.OshoPlayActivity;
import com.meldalio.iosho.radio.pages.RadioActivity;
import com.meldalio.iosho.tarot.pages.TarotActivity;
import com.meldalio.iosho.tv.pages.OshoTvHomeActivity;

public class MenuPage extends AppCompatActivity implements NavigationService.SubscriptionStatus {

    /**
     * Affects only the Tarot main-button icon. True, the default, shows the Tarot home icon; false
     * picks the Zen or the other Tarot icon from the app-wide Tarot name. Because this is a field,
     * a value set by the two-argument overload also holds for later one-argument calls.
     */
    boolean isTarotHome = true;
    /**
     * Sets the Tarot icon flag before delegating, so the flag is in place when the icon switch
     * reads it. For example, setHomeMenu(TAROT, false) with the Tarot name ZEN gives the Zen menu
     * icon.
     */
    protected void setHomeMenu(Config.App appToHide,boolean isTarotHome){
        this.isTarotHome = isTarotHome;
        setHomeMenu(appToHide);
    }


    /**
     * Assigned by setHomeMenu and read later by the main button's click handler, by each
     * sub-button's click handler and by showMenu; it stays null until setHomeMenu builds a menu.
     */
    FloatingActionMenu leftCenterMenu;
    /**
     * Optional view toggled by isChecking. It is null until setProgressBar is called, and until
     * then status changes have no visible effect.
     */
    private View progressBar;

    /**
     * Builds the overlay, the main button and the sub-menu, leaving out the sub-button for
     * appToHide. For HOME or any value without its own case, the home icon is used and the five
     * app entries appear without a Home entry. Each call adds another overlay to the content view.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    protected void setHomeMenu(Config.App appToHide) {
        // Full-screen overlay added on top of the current content. Because it is clickable and
        // focusable, it takes touches meant for the views below while visible; it starts GONE
        // until the menu opens.
        FrameLayout.LayoutParams menuOvelapLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        FrameLayout menuOvelapLayout = new FrameLayout(this);
        menuOvelapLayout.setBackgroundResource(R.drawable.drawable_bg_white_arc);
        menuOvelapLayout.setLayoutParams(menuOvelapLayoutParams);
        menuOvelapLayout.setClickable(true);
        menuOvelapLayout.setFocusable(true);
        menuOvelapLayout.setVisibility(View.GONE);
        addContentView(menuOvelapLayout, menuOvelapLayoutParams);

        // Arc radius, in pixels, on which the sub-buttons are placed around the main button.
        int redActionMenuRadius = getResources().getDimensionPixelSize(R.dimen.red_action_menu_radius);
        getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_size);
        // Inset applied on all four sides of each sub-button's content.
        int blueSubActionButtonContentMargin = getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_content_margin);

        // Places the main button's icon at the bottom centre of the button.
        FrameLayout.LayoutParams blueContentParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        ImageView fabIconStar = new ImageView(this);
        // Picks the main-button icon from the app that is left out of the sub-menu, so the main
        // button stands for the current app.
        switch (appToHide){
            case iMEDITATE:
                fabIconStar.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_imeditate));
                break;
            case OSHO_TV:
                fabIconStar.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_tv));
                break;
            case OSHO_PLAY:
                fabIconStar.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_btn_osho_play));
                break;
            case RADIO:
                fabIconStar.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_radio));
                break;
            case TAROT:
                if(isTarotHome){
                    fabIconStar.setImageDrawable(getResources().getDrawable(R.drawable.ic_tarot_home_menu));
                }
                else{
                    // Without the app instance or its Tarot name, the method returns here before
                    // any button or menu exists. The overlay added above stays in the content
                    // view, hidden, and leftCenterMenu keeps whatever value it had.
                    if (iOSHO.getInstance() != null && iOSHO.getInstance().getTarotAppName() != null){
                        // Only ZEN gets its own icon; any other non-null Tarot name gets the other
                        // Tarot icon.
                        if (iOSHO.getInstance().getTarotAppName().equals(Config.TarotApp.ZEN)){
                            fabIconStar.setImageDrawable(getResources().getDrawable(R.drawable.ic_tarot_zen_menu));
                        }
                        else{
                            fabIconStar.setImageDrawable(getResources().getDrawable(R.drawable.ic_tarot_trans_menu));
                        }
                    }

                    else
                        return;

                }

                break;
            default:
                fabIconStar.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_new));

        }

        FloatingActionButton leftCenterButton = new FloatingActionButton.Builder(this)
                .setContentView(fabIconStar, blueContentParams)
                .setPosition(5)
                .build();
        // One builder is reused for every sub-button, and each build() takes the content view set
        // just before it. setContentView and build therefore stay paired in each call chain.
        SubActionButton.Builder rLSubBuilder = new SubActionButton.Builder(this);

        // -1 is MATCH_PARENT, so the content fills the sub-button minus the margins set next; the
        // -2 below is WRAP_CONTENT, used for the sub-button itself.
        FrameLayout.LayoutParams blueSubMenuContentParams = new FrameLayout.LayoutParams(-1, -1);
        blueSubMenuContentParams.setMargins(blueSubActionButtonContentMargin, blueSubActionButtonContentMargin, blueSubActionButtonContentMargin, blueSubActionButtonContentMargin);
        rLSubBuilder.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
        rLSubBuilder.setBackgroundDrawable(getDrawable(R.color.transparent));
        SubActionButton.Builder header_rLSubBuilder = (SubActionButton.Builder) rLSubBuilder;


        // Each entry view carries its app as a tag for the click handler. All six are built on
        // every call, including the one the switch below leaves out.
        View blueContentTarot = createSubMenu( Config.App.TAROT, R.drawable.ic_tarot);
        View blueContentTv = createSubMenu( Config.App.OSHO_TV, R.drawable.ic_osho_tv);
        View blueContentimeditate = createSubMenu( Config.App.iMEDITATE, R.drawable.ic_home_imeditate);
        View blueContentPlay = createSubMenu( Config.App.OSHO_PLAY, R.drawable.ic_osho_play);
        View blueContentRadio = createSubMenu( Config.App.RADIO, R.drawable.ic_radio);
        View blueContentHome = createSubMenu( Config.App.HOME, R.drawable.ic_home_menu);

        // Each case adds the five entries other than the current app, in a fixed order with Home
        // last, spread over a half-circle from 0 to -180 degrees around the main button. The
        // default case, used for HOME and unlisted apps, lists the five apps without Home.
        switch (appToHide){
            case iMEDITATE:
                leftCenterMenu = new FloatingActionMenu.Builder(this)
                        .addSubActionView(header_rLSubBuilder.setContentView(blueContentTarot, blueSubMenuContentParams).build())
                        .addSubActionView(header_rLSubBuilder.setContentView(blueContentTv, blueSubMenuContentParams).build())
                        .addSubActionView(header_rLSubBuilder.setContentView(blueContentPlay, blueSubMenuContentParams).build())
                        .addSubActionView(header_rLSubBuilder.setContentView(blueContentRadio, blueSubMenuContentParams).build())
                        .addSubActionView(header_rLSubBuilder.setContentView(blueContentHome, blueSubMenuContentParams).build())
                        .setRadius(redActionMenuRadius)
                        .setStartAngle(0)
                        .setEndAngle(-180)
                        .attachTo(leftCenterButton)
                        .build();
                break;
            case OSHO_TV:
                leftCenterMenu = new FloatingActionMenu.Builder(this)
                        .addSubActionView(header_rLSubBuilder.setContentView(blueContentTarot, blueSubMenuContentParams).build())
                        .addSubActionView(header_rLSubBuilder.setContentView(blueContentimeditate, blueSubMenuContentParams).build())
                        .addSubActionView(header_rLSubBuilder.setContentView(blueContentPlay, blueSubMenuContentParams).build())
                        .addSubActionView(header_rLSubBuilder.setContentView(blueContentRadio, blueSubMenuContentParams).build())
                        .addSubActionView(header_rLSubBuilder.setContentView(blueContentHome, blueSubMenuContentParams).build())
                        .setRadius(redActionMenuRadius)
                        .setStartAngle(0)
                        .setEndAngle(-180)
                        .attachTo(leftCenterButton)
                        .build();
                break;
            case OSHO_PLAY:
                leftCenterMenu = new FloatingActionMenu.Builder(this)
                        .addSubActionView(header_rLSubBuilder.setContentView(blueContentTarot, blueSubMenuContentParams).build())
                        .addSubActionView(header_rLSubBuilder.setContentView(blueContentTv, blueSubMenuContentParams).build())
                        .addSubActionView(header_rLSubBuilder.setContentView(blueContentimeditate, blueSubMenuContentParams).build())
                        .addSubActionView(header_rLSubBuilder.setContentView(blueContentRadio, blueSubMenuContentParams).build())
                        .addSubActionView(header_rLSubBuilder.setContentView(blueContentHome, blueSubMenuContentParams).build())
                        .setRadius(redActionMenuRadius)
                        .setStartAngle(0)
                        .setEndAngle(-180)
                        .attachTo(leftCenterButton)
                        .build();
                break;
            case RADIO:
                leftCenterMenu = new FloatingActionMenu.Builder(this)
                        .addSubActionView(header_rLSubBuilder.setContentView(blueContentTarot, blueSubMenuContentParams).build())
                        .addSubActionView(header_rLSubBuilder.setContentView(blueContentTv, blueSubMenuContentParams).build())
                        .addSubActionView(header_rLSubBuilder.setContentView(blueContentimeditate, blueSubMenuContentParams).build())
                        .addSubActionView(header_rLSubBuilder.setContentView(blueContentPlay, blueSubMenuContentParams).build())
                        .addSubActionView(header_rLSubBuilder.setContentView(blueContentHome, blueSubMenuContentParams).build())
                        .setRadius(redActionMenuRadius)
                        .setStartAngle(0)
                        .setEndAngle(-180)
                        .attachTo(leftCenterButton)
                        .build();
                break;
            case TAROT:
                leftCenterMenu = new FloatingActionMenu.Builder(this)
                        .addSubActionView(header_rLSubBuilder.setContentView(blueContentTv, blueSubMenuContentParams).build())
                        .addSubActionView(header_rLSubBuilder.setContentView(blueContentimeditate, blueSubMenuContentParams).build())
                        .addSubActionView(header_rLSubBuilder.setContentView(blueContentPlay, blueSubMenuContentParams).build())
                        .addSubActionView(header_rLSubBuilder.setContentView(blueContentRadio, blueSubMenuContentParams).build())
                        .addSubActionView(header_rLSubBuilder.setContentView(blueContentHome, blueSubMenuContentParams).build())
                        .setRadius(redActionMenuRadius)
                        .setStartAngle(0)
                        .setEndAngle(-180)
                        .attachTo(leftCenterButton)
                        .build();
                break;
            default:
                leftCenterMenu = new FloatingActionMenu.Builder(this)
                        .addSubActionView(header_rLSubBuilder.setContentView(blueContentTarot, blueSubMenuContentParams).build())
                        .addSubActionView(header_rLSubBuilder.setContentView(blueContentTv, blueSubMenuContentParams).build())
                        .addSubActionView(header_rLSubBuilder.setContentView(blueContentimeditate, blueSubMenuContentParams).build())
                        .addSubActionView(header_rLSubBuilder.setContentView(blueContentPlay, blueSubMenuContentParams).build())
                        .addSubActionView(header_rLSubBuilder.setContentView(blueContentRadio, blueSubMenuContentParams).build())
                        .setRadius(redActionMenuRadius)
                        .setStartAngle(0)
                        .setEndAngle(-180)
                        .attachTo(leftCenterButton)
                        .build();
        }



        // Toggles the menu. Closing from here passes a null app, so onMenuClosed hides the overlay
        // but does not navigate.
        leftCenterButton.setOnClickListener(view -> {
            if (leftCenterMenu.isOpen()) {
                leftCenterMenu.close(true, null);
            } else {
                leftCenterMenu.open(true);
            }
        });
        // Keeps the main button's activated state and the overlay's visibility in step with the
        // menu.
        leftCenterMenu.setStateChangeListener(new FloatingActionMenu.MenuStateChangeListener() {
            public void onMenuOpened(FloatingActionMenu menu) {
                leftCenterButton.setActivated(true);
                Animation fadeOutAnimation = AnimationUtils.loadAnimation(getBaseContext(), com.oguzdev.circularfloatingactionmenu.library.R.anim.fade_out_overlay);
                menuOvelapLayout.startAnimation(fadeOutAnimation);
                // The overlay is made visible as the animation starts, and set visible again when
                // it ends.
                fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                        menuOvelapLayout.setVisibility(View.VISIBLE);
                    }

                    public void onAnimationEnd(Animation animation) {
                        menuOvelapLayout.setVisibility(View.VISIBLE);
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                });
            }

            // app is the value passed to close: either the tapped entry's tag from createSubMenu,
            // or null from the main button.
            public void onMenuClosed(FloatingActionMenu menu, Config.App app) {
                leftCenterButton.setActivated(false);
                Animation fadeOutAnimation = AnimationUtils.loadAnimation(getBaseContext(), com.oguzdev.circularfloatingactionmenu.library.R.anim.fade_out_overlay);
                menuOvelapLayout.startAnimation(fadeOutAnimation);
                fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    // The overlay is hidden only once the animation ends, so it keeps taking
                    // touches until then.
                    public void onAnimationEnd(Animation animation) {
                        menuOvelapLayout.setVisibility(View.GONE);
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                if(app != null){
                    Class<?> activityClass = MainPage.class;
                    Bundle appBundle =null;
                    // Maps the chosen app to its activity. HOME and any other value fall to
                    // MainPage with a bundle whose module key is home; this is the only case that
                    // sends extras.
                    switch (app){
                        case TAROT:
                            activityClass = TarotActivity.class;
                            break;
                        case OSHO_TV:
                            activityClass = OshoTvHomeActivity.class;
                            break;
                        case iMEDITATE:
                            activityClass = ImeditateActivity.class;
                            break;
                        case OSHO_PLAY:
                            activityClass = OshoPlayActivity.class;
                            break;
                        case RADIO:
                            activityClass = RadioActivity.class;
                            break;
                        default:
                            activityClass = MainPage.class;
                            appBundle = new Bundle();
                            appBundle.putString("module", "home");
                    }
                    // Passes this activity both as the context and as the SubscriptionStatus
                    // listener whose methods are implemented below.
                    NavigationService.getInstance().navigateTo(MenuPage.this, activityClass,appBundle, MenuPage.this);
                }


            }
        });
    }

    /**
     * Builds one sub-menu entry from the inflated sub_menu_layout, holding an icon and the app
     * name. The entry is wrapped in a LinearLayout whose background colour 0 is fully transparent.
     */
    private View createSubMenu(Config.App app, int resourceId) {
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(-2, -2);

        LinearLayout layout = new LinearLayout(this);
        layout.setBackgroundColor(0);

        // Inflated with a null parent, so no layout params come from a parent; they are set by
        // hand below.
        View mainView = getLayoutInflater().inflate( R.layout.sub_menu_layout,null);
        ImageView imageViewSubMenu = (ImageView) mainView.findViewById(R.id.imageViewSubMenu);
        imageViewSubMenu.setImageDrawable(getResources().getDrawable(resourceId));

        TextView textViewMenuTitle = (TextView) mainView.findViewById(R.id.textViewMenuTitle);
        // The font is loaded from assets on each call, which is six times per setHomeMenu.
        Typeface nunitoSansRegular = Typeface.createFromAsset(getAssets(), "fonts/NunitoSans-Regular.ttf");
        textViewMenuTitle.setTypeface(nunitoSansRegular);
        textViewMenuTitle.setText(Config.getAppName(app));
        mainView.setLayoutParams(contentParams);
        // The tag is the link from the view back to its app; the click handler reads it from the
        // clicked view.
        imageViewSubMenu.setTag(app);
        layout.addView(mainView);

        // Only the icon responds to taps, not the title. The lambda reads leftCenterMenu when
        // tapped, not when created, which is why it works even though the menu is built after
        // these entries.
        imageViewSubMenu.setOnClickListener(view -> {
            leftCenterMenu.close(true, (Config.App) view.getTag());

        });

        return layout;
    }

    /**
     * Shows or hides only the main button. setHomeMenu must have built the menu first, or
     * leftCenterMenu is null.
     */
    protected void showMenu(boolean status){
        if (status){
            leftCenterMenu.getMainActionView().setVisibility(View.VISIBLE);
        }
        else
            leftCenterMenu.getMainActionView().setVisibility(View.GONE);
    }

    /**
     * Registers the view that isChecking toggles; a later call replaces the earlier view.
     */
    protected void setProgressBar(View view){
        Log.v("MenuPage","inside setProgressBar");
        progressBar = view;
    }

    /**
     * Sets the view VISIBLE while status is true and GONE otherwise; does nothing if no view was
     * registered.
     */
    @Override
    public void isChecking(boolean status){
        if (progressBar != null){
            if (status){
                Log.v("MenuPage","showProgressBar true");
                progressBar.setVisibility(View.VISIBLE);
            }
            else{
                Log.v("MenuPage","showProgressBar false");
                progressBar.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Errors reported through this listener get no handling here; a subclass can override this to
     * react.
     */
    @Override
    public void onError(Config.ErrorType error, String errorMessage, Class<?> page, Bundle extras, boolean closeApp) {

    }

    /**
     * Status updates are likewise ignored unless a subclass overrides this.
     */
    @Override
    public void status(Config.STATUS status) {

    }
}
