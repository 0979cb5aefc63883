/*
 * Activity that shows one tarot card with three faces (card image, commentary text and Osho text)
 * and flips between them with a FlipAnimation on the root layout when a tab is clicked or a face
 * is tapped. onCreate takes its cards from the view model's selected spread cards, or builds a
 * one-card list when the intent carries a "tarotApp" extra. setView then binds every view from
 * element 0 of that list. Favorite add and remove go through the view model, and its LiveData
 * observers drive the favorite button's selected state and the toasts. Pinch zoom resizes both
 * text views together, and the size is kept as a string in SharedPreferences so it can be restored
 * on the next visit.
 */
package com.meldalio.iosho.tarot.pages;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.FlipAnimation;
import com.meldalio.iosho.common.helpers.SelectionMovementMethod;
import com.meldalio.iosho.common.helpers.ShareService;
import com.meldalio.iosho.common.menu.pages.MenuPage;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.tarot.models.CardStateData;
import com.meldalio.iosho.tarot.models.FavoriteCard;
import com.meldalio.iosho.tarot.services.TarotDataService;
import com.meldalio.iosho.tarot.services.TarotLanguage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * TarotSingleCardView which shows tarot card's cardview
 * card commentary
 * card and Osho's words.
 *
 */
public class TarotSingleCardView extends MenuPage {

    /**
     * Name of the SharedPreferences file; its "zoom_level" key holds the text size in pixels as a
     * string such as "63.0".
     */
    static final String PREFS_ZOOM = "pref_card_zoom";
    private ConstraintLayout toolbar;
    private ImageView btnBack;
    private ImageView btnShare;
    private ImageView btnAddToFavorite;

    /**
     * Supplies the selected spread cards and the LiveData for favorite state, add results and
     * remove results.
     */
    private TarotDetailPageViewModel tarotDetailPageViewModel;

    private ConstraintLayout commentaryViewLayout;

    private PhotoViewAttacher mAttacher;
    private PhotoView cardImage;

    private TextView commentaryTextView;
    private TextView cardDescription;

    private ConstraintLayout oshoViewLayout;
    private TextView oshoTextView;

    private TextView cardViewTab;
    private TextView cardViewName;
    private TextView commentaryTab;
    private TextView oshoTab;

    private ConstraintLayout cardFrontViewLayout;
    private ConstraintLayout cardRootView;

    /**
     * Fed only from the two text views' touch listeners; a single tap there moves on to the next
     * face.
     */
    private GestureDetector mGestureDetextor;

    private String pageTitle;
    private String cardName;

    /**
     * Config.ZenTarotCardView value of the face now shown. flipCard reads it as the outgoing face
     * and then overwrites it with the incoming one. It starts at the card front, matching the tab
     * that onCreate selects.
     */
    private int currentSwipeView = Config.ZenTarotCardView.CARD_FRONT_VIEW.getValue();

    /**
     * Only element 0 is ever read, so the list must hold at least one card before setView runs.
     */
    private List<CardStateData> selectedCardsData;

    private PopupWindow popupWindow;

    /**
     * Raw string last read from preferences by getStoredFontSize.
     */
    private String zoomlevel;
    /**
     * Replaced in setView by the commentary view's layout size in pixels. It then serves as the
     * lower limit for pinch zoom and as the fallback value in getStoredFontSize.
     */
    private float defaultFont = 100.0f;
    /**
     * Size most recently applied to both text views, and the value saveTextViewFontSize writes. It
     * stays 0 until setView runs, and onStop uses that to skip saving.
     */
    float lastFontSize = 0;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tarot_single_card_view);

        //Initialize view model
        tarotDetailPageViewModel = new ViewModelProvider(getViewModelStore(), new TarotDetailPageViewModelFactory(this)).get(TarotDetailPageViewModel.class);

        // Default card source, replaced below when the intent names a tarot app.
        selectedCardsData = tarotDetailPageViewModel.getSelectedSpreadCards();

        final Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // get data via the key
            this.pageTitle = extras.getString("title");

            // A "tarotApp" extra means a single card is being opened outside a spread. The global
            // app type is set, and a one-card list is built from "cardIndex", which Bundle.getInt
            // reads as 0 when absent.
            String tarotAppName = extras.getString("tarotApp");
            Log.d("Test", ">>>>>" + tarotAppName);

            if (tarotAppName != null) {
                iOSHO.getInstance().setTarotAppName(Config.getTarotApp(tarotAppName));

                selectedCardsData = new ArrayList<>();
                final CardStateData cardStateData = new CardStateData();
                cardStateData.cardIndex = extras.getInt("cardIndex");
                // Must be non-null, because setView calls isEmpty on it; empty hides the
                // description view.
                cardStateData.layoutDescription = "";

                selectedCardsData.add(cardStateData);

            }
        }

        View view = findViewById(R.id.backgroundTarot);

        // With no tarot app set, only the background-less layout is shown and no view is bound.
        if (iOSHO.getInstance() != null && iOSHO.getInstance().getTarotAppName() != null) {
            if (iOSHO.getInstance().getTarotAppName().equals(Config.TarotApp.ZEN))
                view.setBackground(getResources().getDrawable(R.drawable.bg_tarot_zen));
            else
                view.setBackground(getResources().getDrawable(R.drawable.bg_tarot_transformation));

            // setView must run first, because the observers, toolbar colouring and click listeners
            // all use views that it assigns.
            setView();

            setViewModelObservers();

            setToolbarColor();

            setClickListeners();

            //Selecting main card first
            cardViewTab.setSelected(true);
            commentaryTab.setSelected(false);
            oshoTab.setSelected(false);

            btnBack = findViewById(R.id.btnBackZenTarotCardView);
            btnBack.setOnClickListener(view1 -> finish());

            btnShare = findViewById(R.id.btnShareZenTarotCardView);
            // Logs a share event with a slug chosen by app type, then shares the card name under
            // the matching app constant.
            btnShare.setOnClickListener(view12 -> {
                iOSHO.getInstance().getFirebaseAnalyticsObject().share(iOSHO.getInstance().getTarotAppName().equals(Config.TarotApp.ZEN) ? "osho-zen-tarot" : "osho-transformation-tarot");
                ShareService.getInstance().shareContent(this, (iOSHO.getInstance().getTarotAppName().equals(Config.TarotApp.ZEN) ? Config.App.ZT : Config.App.TT), cardName, null, null);
            });
        }
    }

    private void setView() {
        toolbar = findViewById(R.id.zenTarotCardViewToolbar);
        TextView title = findViewById(R.id.zenTarotCardViewTitle);

        btnAddToFavorite = findViewById(R.id.btnAddToFavorite);
        cardViewTab = findViewById(R.id.singleCardViewTab);
        commentaryTab = findViewById(R.id.singleCardCommentaryTab);
        oshoTab = findViewById(R.id.singleCardOshoTab);
        cardRootView = findViewById(R.id.singleCardActivityRoot);

        cardDescription = findViewById(R.id.textViewCardDescription);

        // The spread position description is shown only when present; one-card launches set it to
        // "".
        if(selectedCardsData.get(0).layoutDescription.isEmpty()) {
            cardDescription.setVisibility(View.GONE);
        } else {
            cardDescription.setText(selectedCardsData.get(0).layoutDescription);
        }

        cardFrontViewLayout = findViewById(R.id.cardFrontViewLayout);

        cardImage = findViewById(R.id.cardImage);
        cardViewName = findViewById(R.id.cardName);

        // The image resource array is indexed by cardIndex, which must lie inside it. The
        // TypedArray is recycled as soon as the drawable has been read.
        TypedArray imgs = iOSHO.getInstance().getResources().obtainTypedArray(TarotDataService.getInstance().getAllCardMainImageResource());
        Drawable drawable = imgs.getDrawable(selectedCardsData.get(0).cardIndex);
        imgs.recycle();
        cardImage.setImageDrawable(drawable);

        // The same index selects the card name, which is later used for the title, the favorite
        // lookup, sharing and the favorite popup.
        cardName = iOSHO.getInstance().getResources().getStringArray(TarotDataService.getInstance().getAllCardNameResource())[selectedCardsData.get(0).cardIndex];

        // The name label is hidden only for the Zen app in English; the Transformation app or any
        // other stored language shows it.
        if(iOSHO.getInstance().getTarotAppName().equals(Config.TarotApp.TRANSFORMATION)||TarotDataService.getStoredLanguage()!= TarotLanguage.ENGLISH){
            cardViewName.setVisibility(View.VISIBLE);
            cardViewName.setText(cardName);
        } else {
            cardViewName.setVisibility(View.GONE);
        }

        commentaryViewLayout = findViewById(R.id.cardCommentaryViewLayout);
        commentaryTextView = findViewById(R.id.cardCommentaryTextView);
        // Commentary and Osho texts are loaded from asset files whose paths come from the same
        // card index.
        commentaryTextView.setText(TarotDataService.getInstance().getFileContent(TarotDataService.getInstance().getFileAssetPathForCardCommentaryText(selectedCardsData.get(0).cardIndex)));

        oshoViewLayout = findViewById(R.id.cardOshoViewLayout);
        oshoTextView = findViewById(R.id.cardOshoTextView);
        oshoTextView.setText(TarotDataService.getInstance().getFileContent(TarotDataService.getInstance().getFileAssetPathForCardText(selectedCardsData.get(0).cardIndex)));

        // A "title" extra overrides the card name as the toolbar title.
        title.setText(pageTitle == null ? cardName : pageTitle);

        // Asks whether this card is already a favorite; the answer arrives through the
        // getIsFavorite observer.
        tarotDetailPageViewModel.findByName(cardName);

        setTabText();

        // Read in pixels from the layout, so the pinch lower limit is the unzoomed size.
        defaultFont = commentaryTextView.getTextSize(); //set before updating current
        lastFontSize = defaultFont;

        // A stored size is applied only when it is above the layout size and below 300 px. For
        // example, with a layout size of 42 and a stored "63.0", both views become 63 and
        // lastFontSize becomes 63. Any other stored value is overwritten by saving the layout
        // size.
        float get_res_font_size_from_pref = getStoredFontSize();
        if (get_res_font_size_from_pref > commentaryTextView.getTextSize() && get_res_font_size_from_pref < 300) {
            commentaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, get_res_font_size_from_pref);
            oshoTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, get_res_font_size_from_pref);
            lastFontSize = get_res_font_size_from_pref;
        }else{
            saveTextViewFontSize();
        }

        setUpAllGesture();
    }

    private void setUpAllGesture() {
        // Lets the card image zoom; a tap on the image goes to the commentary tab.
        mAttacher = new PhotoViewAttacher(cardImage);
        mAttacher.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                commentaryTab.performClick();
            }
        });

        // Cycles card front, then commentary, then Osho, then back to the card front. It clicks
        // the tabs so that tab selection and the flip run through the same listeners.
        mGestureDetextor = new GestureDetector(TarotSingleCardView.this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (currentSwipeView == Config.ZenTarotCardView.CARD_FRONT_VIEW.getValue()) {
                    commentaryTab.performClick();
                } else if (currentSwipeView == Config.ZenTarotCardView.COMMENTARY.getValue()) {
                    oshoTab.performClick();
                } else if (currentSwipeView == Config.ZenTarotCardView.OSHO.getValue()) {
                    cardViewTab.performClick();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return true;
            }
        });

        //For commentary
        commentaryTextView.setMovementMethod(new SelectionMovementMethod());
        // Each text view gets its own ScaleGestureDetector, but both use a listener that resizes
        // both views, so they keep the same size.
        commentaryTextView.setTextIsSelectable(true);
        final ScaleGestureDetector commentaryGestureDetector = new ScaleGestureDetector(this, new simpleOnScaleGestureListener());

        commentaryTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event reaches the tap detector. Only two-finger ACTION_MOVE events reach
                // the scale detector and are consumed; all others return false so the text view
                // can still scroll and select.
                mGestureDetextor.onTouchEvent(event);
                if (event.getPointerCount() == 2 && event.getAction() == MotionEvent.ACTION_MOVE) {
                    commentaryGestureDetector.onTouchEvent(event);
                    return true;
                }
                return false;
            }
        });

        //For Osho
        oshoTextView.setMovementMethod(new SelectionMovementMethod());
        oshoTextView.setTextIsSelectable(true);

        final ScaleGestureDetector guideGestureDetector = new ScaleGestureDetector(TarotSingleCardView.this, new simpleOnScaleGestureListener());
        oshoTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same routing as the commentary view, with its own scale detector.
                mGestureDetextor.onTouchEvent(event);
                if (event.getPointerCount() == 2 && event.getAction() == MotionEvent.ACTION_MOVE) {
                    guideGestureDetector.onTouchEvent(event);
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Only the first two tab labels come from the resource array; the Osho tab keeps the text set
     * in its layout.
     */
    private void setTabText() {
        String[] cardTabs = iOSHO.getInstance().getResources().getStringArray(TarotDataService.getInstance().getCardTabTextResource());
        cardViewTab.setText(cardTabs[0]);
        commentaryTab.setText(cardTabs[1]);
    }

    /**
     * Toolbar, status bar and tab text colour lists follow the current app type; any app other
     * than Zen gets the Transformation colours.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setToolbarColor() {
        if (iOSHO.getInstance().getTarotAppName() == Config.TarotApp.ZEN) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.lipstick));
            setStatusBarColor(R.color.burnt_red);
            cardViewTab.setTextColor(getResources().getColorStateList(R.color.zen_tarot_tab_text_color));
            commentaryTab.setTextColor(getResources().getColorStateList(R.color.zen_tarot_tab_text_color));
            oshoTab.setTextColor(getResources().getColorStateList(R.color.zen_tarot_tab_text_color));
        } else {
            toolbar.setBackgroundColor(getResources().getColor(R.color.bright_orange));
            setStatusBarColor(R.color.blood_orange);
            cardViewTab.setTextColor(getResources().getColorStateList(R.color.transformation_tarot_tab_text_color));
            commentaryTab.setTextColor(getResources().getColorStateList(R.color.transformation_tarot_tab_text_color));
            oshoTab.setTextColor(getResources().getColorStateList(R.color.transformation_tarot_tab_text_color));
        }
    }

    private void setClickListeners() {
        // Builds the favorite from the card index and name; Transformation cards get flag 1 and
        // Zen cards leave the flag unset. The button's selected state, set by the isFavorite
        // observer, decides between removing the favorite and opening the add popup.
        btnAddToFavorite.setOnClickListener(view -> {
            FavoriteCard favoriteCard = new FavoriteCard();
            favoriteCard.setCardIndex(selectedCardsData.get(0).cardIndex);
            favoriteCard.setName(cardName);
            if(iOSHO.getInstance().getTarotAppName().equals(Config.TarotApp.TRANSFORMATION)){
                favoriteCard.setFlag(1);
            }

            if (btnAddToFavorite.isSelected()) {
                tarotDetailPageViewModel.deleteFromFavorites(favoriteCard);
            } else {
                showAddToFavoritePopup(favoriteCard);
            }
        });

        // Each tab deselects the other two before flipping, so exactly one tab is selected.
        cardViewTab.setOnClickListener(view -> {
            cardViewTab.setSelected(true);
            commentaryTab.setSelected(false);
            oshoTab.setSelected(false);
            onCardClick(0);
        });

        commentaryTab.setOnClickListener(view -> {
            cardViewTab.setSelected(false);
            commentaryTab.setSelected(true);
            oshoTab.setSelected(false);
            onCardClick(1);
        });

        oshoTab.setOnClickListener(view -> {
            cardViewTab.setSelected(false);
            commentaryTab.setSelected(false);
            oshoTab.setSelected(true);
            onCardClick(2);
        });
    }

    /**
     * Maps a tab position to a ZenTarotCardView value by adding one: 0 becomes 1 and 2 becomes 3,
     * while 3 wraps to 1.
     */
    public void onCardClick(int index) {
        if (index == 3) {
            index = 1;
        } else
            index = index + 1;
        flipCard(index);
    }

    /**
     * The outgoing view defaults to R.id.view1 when currentSwipeView matches no face, and the
     * incoming view stays null when tabId matches none. Clicking the tab already shown flips a
     * face onto itself.
     */
    private void flipCard(int tabId) {
        View visibleView = findViewById(R.id.view1);

        if (currentSwipeView == Config.ZenTarotCardView.CARD_FRONT_VIEW.getValue()) {
            visibleView = cardFrontViewLayout;
        } else if (currentSwipeView == Config.ZenTarotCardView.COMMENTARY.getValue()) {
            visibleView = commentaryViewLayout;
        } else if (currentSwipeView == Config.ZenTarotCardView.OSHO.getValue()) {
            visibleView = oshoViewLayout;
        }

        View toBeVisibleView = null;
        if (tabId == Config.ZenTarotCardView.CARD_FRONT_VIEW.getValue()) {
            toBeVisibleView = cardFrontViewLayout;
        } else if (tabId == Config.ZenTarotCardView.COMMENTARY.getValue()) {
            toBeVisibleView = commentaryViewLayout;
        } else if (tabId == Config.ZenTarotCardView.OSHO.getValue()) {
            toBeVisibleView = oshoViewLayout;
        }

        // Updated before the animation starts, so a quick second tap computes its outgoing face
        // from this target.
        currentSwipeView = tabId;

        FlipAnimation flipAnimation = new FlipAnimation(visibleView, toBeVisibleView);
        cardRootView.startAnimation(flipAnimation);

    }

    private void setViewModelObservers() {

        // Keeps the favorite button's selected state in step with storage; the click handler
        // relies on it.
        tarotDetailPageViewModel.getIsFavorite().observe(this, aBoolean -> btnAddToFavorite.setSelected(aBoolean));

        tarotDetailPageViewModel.getIsAdded().observe(this, aBoolean -> {

            if (aBoolean)
                Toast.makeText(getBaseContext(), R.string.added_to_favorites, Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(getBaseContext(), R.string.unable_to_add_to_favorites, Toast.LENGTH_SHORT).show();
        });

        // Shows the removed toast whatever the emitted value is.
        tarotDetailPageViewModel.isRemoved().observe(this, aBoolean -> {
            Toast.makeText(getBaseContext(), R.string.removed_from_favorites, Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect; the
     * argument is a colour resource id, not a colour value.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setStatusBarColor(int color) {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(color));
    }

    /**
     * Creates a new full-screen popup on each call. The title field is prefilled with the current
     * time in the pattern "yyyy-MM-dd hh:mm", followed by the card name.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void showAddToFavoritePopup(final FavoriteCard favoriteCard) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.fragment_tarot_fav_popup, null);

        // create the popup window
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setElevation(5);

        View btnAddCardPopupClose = popupView.findViewById(R.id.addCardToFavPopupClose);
        btnAddCardPopupClose.setOnClickListener(view -> popupWindow.dismiss());

        final EditText etSpreadName = popupView.findViewById(R.id.favCardName);
        SimpleDateFormat from = new SimpleDateFormat("yyyy-MM-dd hh:mm");

        etSpreadName.setText(from.format(new Date()) + " " + cardName);

        TextView btnSave = popupView.findViewById(R.id.btnAddCardToFavorite);

        if (iOSHO.getInstance().getTarotAppName() == Config.TarotApp.ZEN) {
            btnSave.setBackgroundResource(R.drawable.bg_tarot_zen_read_all);
        } else {
            btnSave.setBackgroundResource(R.drawable.bg_tarot_trans_read_all);
        }

        btnSave.setOnClickListener(view -> {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(etSpreadName.getWindowToken(), 0);

            // A blank or all-whitespace title shows a toast and leaves the popup open. Otherwise
            // the untrimmed text becomes the card title, and the add result is reported by the
            // isAdded observer.
            if (etSpreadName.getText().toString().trim().length() == 0) {
                Toast.makeText(this, "Please enter valid title", Toast.LENGTH_LONG).show();
            } else {
                popupWindow.dismiss();

                favoriteCard.setCardTitle(etSpreadName.getText().toString());

                tarotDetailPageViewModel.addToFavorites(favoriteCard);

            }
        });

        // Focusable is set after showing, and update() applies that change to the open popup so
        // the EditText can receive input.
        popupWindow.showAtLocation(cardRootView, Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.update();
    }

    /**
     * The magnitude of the scale factor is ignored: each onScale call moves the commentary size 3
     * px up for a factor of 1 or more and 3 px down otherwise. The new size is applied to both
     * views only if it is not below defaultFont. For example, with defaultFont 42 and size 45,
     * pinching in gives 42; the next step gives 39, which is rejected, so the size stays 42. There
     * is no upper bound while pinching.
     */
    public class simpleOnScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float textSize = commentaryTextView.getTextSize();
            float factor = detector.getScaleFactor();
            float product;

            if (factor >= 1.0f)
                product = textSize + 3.0f;
            else
                product = textSize - 3.0f;

            if (product >= defaultFont) {
                commentaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, product);
                oshoTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, product);
                lastFontSize = product;
            }

            Log.d("factor", String.valueOf(factor));
            Log.d("TextSizeEnd", String.valueOf(product));

            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // here font size is lastFontSize.
            saveTextViewFontSize();

        }
    }

    /**
     * A missing key yields "" and so returns defaultFont, and an unparsable value is caught and
     * also falls back to defaultFont. Because setView assigns defaultFont first, the fallback
     * equals the layout size.
     */
    private float getStoredFontSize() {
        try {
            SharedPreferences pref = getSharedPreferences(PREFS_ZOOM, MODE_PRIVATE);
            zoomlevel = pref.getString("zoom_level", "");
            if (zoomlevel.length() > 0) {
                return Float.parseFloat(zoomlevel);
            }
        }catch (Exception e){
            return defaultFont;
        }
        return defaultFont;
    }

    /**
     * Writes lastFontSize with a string concatenation, so 63.0f is stored as "63.0". commit()
     * writes synchronously, and any exception is ignored.
     */
    public void saveTextViewFontSize() {
        try {
            SharedPreferences.Editor pref = getSharedPreferences(PREFS_ZOOM, MODE_PRIVATE).edit();
            pref.putString("zoom_level", lastFontSize + "");
            pref.commit();
        }catch (Exception e){
        }
    }

    @Override
    public void onStop() {
        // Saves on every stop once setView has set a size, which also covers a zoom that ended
        // without onScaleEnd.
        super.onStop();
        if (lastFontSize > 0) {
            saveTextViewFontSize();
        }
    }

}
