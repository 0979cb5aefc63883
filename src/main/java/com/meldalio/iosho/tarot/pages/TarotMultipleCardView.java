/*
 * Activity that shows a multi-card tarot spread as a zooming horizontal carousel with one
 * indicator dot per card. The user can switch the centred card between a card view, a commentary
 * view and a third view, and can save or remove that card as a favorite. onCreate reads the chosen
 * deck from the iOSHO singleton to pick backgrounds and colours, takes the spread list from
 * TarotDetailPageViewModel, then wires views, colours, listeners and observers. Scrolling updates
 * the shared position and cardName fields, which the favorite button reads later. Favorite state
 * and the results of add attempts come back through the view model's LiveData.
 */
package com.meldalio.iosho.tarot.pages;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.menu.pages.MenuPage;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.tarot.adapters.CenterScrollListener;
import com.meldalio.iosho.tarot.adapters.ScrollZoomLayoutManager;
import com.meldalio.iosho.tarot.adapters.TarotCarouselViewAdapter;
import com.meldalio.iosho.tarot.models.CardStateData;
import com.meldalio.iosho.tarot.models.FavoriteCard;
import com.meldalio.iosho.tarot.services.TarotDataService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TarotMultipleCardView extends MenuPage {
    private static String TAG = "TarotMultipleCardView";
    private TextView cardViewTitle;
    private TextView cardDescription;
    public TextView cardViewTab;
    public TextView commentaryTab;
    public TextView oshoTab;
    private String cardName;
    private String pageTitle;
    /**
     * Spread cards from the view model. Index 0 is shown first, and carousel positions index into
     * this list.
     */
    private List<CardStateData> selectedCardsData;
    private ScrollZoomLayoutManager scrollZoomLayoutManager;
    private TarotCarouselViewAdapter carouselViewAdapter;
    /**
     * Index of the centred carousel card. It starts at 0, is updated when a scroll settles, and
     * selects the card the favorite button acts on.
     */
    private int position;
    private int dotscount;
    private ImageView[] dots;
    private View btnBack;
    private TarotDetailPageViewModel tarotDetailPageViewModel;
    private ConstraintLayout toolbar;
    private ImageView btnAddToFavorite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tarot_multiple_card_view);

        tarotDetailPageViewModel = new ViewModelProvider(getViewModelStore(),
                new TarotDetailPageViewModelFactory(this)).get(TarotDetailPageViewModel.class);

        View backgroundTarot = findViewById(R.id.backgroundTarot);
        // With no deck selected, the activity returns before any view setup, leaving the carousel
        // adapter null; onStop checks for this.
        if(iOSHO.getInstance().getTarotAppName() == null){
            return;
        }
        if(iOSHO.getInstance().getTarotAppName().equals(Config.TarotApp.ZEN)){
            backgroundTarot.setBackground(getResources().getDrawable(R.drawable.bg_tarot_zen));
        }
        else{
            backgroundTarot.setBackground(getResources().getDrawable(R.drawable.bg_tarot_transformation));
        }
        selectedCardsData = tarotDetailPageViewModel.getSelectedSpreadCards();

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            pageTitle = extras.getString("title");
        }

        // Order matters here: setView finds the toolbar, tabs and favorite button that
        // setToolbarColor, setClickListeners and the tab selection below all use.
        setView();
        setToolbarColor();
        setClickListeners();
        setViewModelObservers();
        cardViewTab.setSelected(true);
        commentaryTab.setSelected(false);
        oshoTab.setSelected(false);

        // click event on back button
        btnBack = findViewById(R.id.btnBackZenTarotCardView);
        btnBack.setOnClickListener(view -> {
            finish();
        });

    }

    private void setView(){
        // Card names come from a string array indexed by each card's cardIndex, so the first
        // spread card's index must fall within that array.
        cardName = iOSHO.getInstance().getResources().getStringArray(TarotDataService.getInstance().getAllCardNameResource())[selectedCardsData.get(0).cardIndex];
        // Starts the view model lookup for the shown card. The favorite button's selected state is
        // bound to getIsFavorite in setViewModelObservers.
        tarotDetailPageViewModel.findByName(cardName);


        toolbar = findViewById(R.id.zenTarotCardViewToolbar);
        btnAddToFavorite = findViewById(R.id.btnAddToFavorite);
        cardViewTitle = findViewById(R.id.zenTarotCardViewTitle);
        cardViewTitle.setText(pageTitle);
        cardDescription = findViewById(R.id.textViewCardDescription);
        cardDescription.setText(selectedCardsData.get(0).layoutDescription);

        cardViewTab = findViewById(R.id.multipleCardViewTab);
        commentaryTab = findViewById(R.id.multipleCardCommentaryTab);
        oshoTab = findViewById(R.id.multipleCardOshoTab);
        setTabText();

        setCarouselView();
    }

    private void setTabText() {
        // The resource array needs at least two entries. Only the first two tabs are relabelled,
        // so oshoTab keeps the text from its layout.
        String[] tabS = iOSHO.getInstance().getResources().getStringArray(TarotDataService.getInstance().getCardTabTextResource());
        cardViewTab.setText(tabS[0]);
        commentaryTab.setText(tabS[1]);
    }

    private void setToolbarColor() {
        // Zen gets lipstick and burnt red, and any other deck gets the orange Transformation
        // palette. The tab colours are colour state lists, so each tab's text colour can follow
        // its selected state.
        if(iOSHO.getInstance().getTarotAppName() == Config.TarotApp.ZEN){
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

    private void setCarouselView() {
        LinearLayout sliderDotspanel = (LinearLayout) findViewById(R.id.sliderDotsTarot);
        RecyclerView carouselView = findViewById(R.id.tarotCarouselView);
        scrollZoomLayoutManager = new ScrollZoomLayoutManager(getBaseContext(), 5);
        // Caps the zoom of the centred card at 1.1 times its normal size.
        scrollZoomLayoutManager.setMaxScale(1.1f);
        carouselView.setLayoutManager(scrollZoomLayoutManager);
        carouselViewAdapter = new TarotCarouselViewAdapter(this);
        carouselView.setAdapter(carouselViewAdapter);
        carouselViewAdapter.notifyDataChanged(selectedCardsData);

        carouselView.addOnScrollListener(new CenterScrollListener() {

            // Initialised when the listener is built, after the layout manager exists, so it holds
            // the centre position at setup.
            private int currPos = getCurrentPosition();

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Work waits until scrolling is idle and the centre has actually moved, so a
                // scroll that settles back on the same card changes nothing.
                if (carouselView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    if (currPos != getCurrentPosition()) {
                        // For example, a swipe from the first to the third card sets position to 2
                        // and loads the third card's name and description. It then clears every
                        // dot, lights dots[2] in the deck's colour, and lets the adapter refresh
                        // the view at index 2.
                        position = scrollZoomLayoutManager.getCurrentPosition();
                        currPos = position;
                        cardName = iOSHO.getInstance().getResources().getStringArray(TarotDataService.getInstance().getAllCardNameResource())[selectedCardsData.get(position).cardIndex];
                        tarotDetailPageViewModel.findByName(cardName);
                        cardDescription.setText(selectedCardsData.get(position).layoutDescription);
                        for (int i = 0; i < dotscount; i++) {
                            dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.tarot_inactive_dot));
                        }

                        if(iOSHO.getInstance().getTarotAppName() == Config.TarotApp.ZEN){
                            dots[position].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.tarot_zen_active_dot));
                        } else {
                            dots[position].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.tarot_trans_active_dot));
                        }


                        carouselViewAdapter.setCardViewbyPosition(scrollZoomLayoutManager.findViewByPosition(scrollZoomLayoutManager.getCurrentPosition()), getCurrentPosition());
                    }
                }
            }
        });
        // One dot is built per adapter item, with 5 px left and 8 px right margins. dots[0] is lit
        // at setup, so the spread must hold at least one card.
        dotscount = carouselViewAdapter.getItemCount();
        dots = new ImageView[dotscount];

        for (int i = 0; i < dotscount; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.tarot_inactive_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            params.setMargins(5, 0, 8, 0);

            sliderDotspanel.addView(dots[i], params);
        }
        if(iOSHO.getInstance().getTarotAppName() == Config.TarotApp.ZEN){
            dots[0].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.tarot_zen_active_dot));
        } else {
            dots[0].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.tarot_trans_active_dot));
        }



    }

    /**
     * Reads the layout manager's centre index. It is valid only after setCarouselView has created
     * the manager.
     */
    public int getCurrentPosition() {
        return scrollZoomLayoutManager.getCurrentPosition();
    }

    /**
     * Maps 0, 1 and 2 to the card, commentary and third tab, matching the indexes the tab
     * listeners pass to toggleView. Any other value leaves the selection unchanged.
     */
    public void setTitleStatus(int position) {
        if (position == 0) {
            cardViewTab.setSelected(true);
            commentaryTab.setSelected(false);
            oshoTab.setSelected(false);
        } else if (position == 1) {
            cardViewTab.setSelected(false);
            commentaryTab.setSelected(true);
            oshoTab.setSelected(false);
        } else if (position == 2) {
            cardViewTab.setSelected(false);
            commentaryTab.setSelected(false);
            oshoTab.setSelected(true);
        }
    }

    @Override
    protected void onStop() {
        // The adapter is null when onCreate returned early, and the font size save is skipped in
        // that case.
        if (carouselViewAdapter != null) {
            carouselViewAdapter.saveTextViewFontSize();
        }
        super.onStop();
    }

    private void setClickListeners() {
        cardViewTab.setOnClickListener(v -> {
            cardViewTab.setSelected(true);
            commentaryTab.setSelected(false);
            oshoTab.setSelected(false);
            // Switches only the currently centred card to view index 0. findViewByPosition returns
            // the attached child at that position.
            carouselViewAdapter.toggleView(0, scrollZoomLayoutManager.findViewByPosition(scrollZoomLayoutManager.getCurrentPosition()));
        });

        commentaryTab.setOnClickListener(v -> {
            cardViewTab.setSelected(false);
            commentaryTab.setSelected(true);
            oshoTab.setSelected(false);
            carouselViewAdapter.toggleView(1, scrollZoomLayoutManager.findViewByPosition(scrollZoomLayoutManager.getCurrentPosition()));
        });

        oshoTab.setOnClickListener(v -> {
            cardViewTab.setSelected(false);
            commentaryTab.setSelected(false);
            oshoTab.setSelected(true);
            carouselViewAdapter.toggleView(2, scrollZoomLayoutManager.findViewByPosition(scrollZoomLayoutManager.getCurrentPosition()));
        });

        btnAddToFavorite.setOnClickListener(v -> {
            // Builds the favorite from the centred card, using the position and cardName last set
            // by setView or by the scroll listener.
            FavoriteCard favoriteCard = new FavoriteCard();
            favoriteCard.setCardIndex(selectedCardsData.get(position).cardIndex);
            favoriteCard.setName(cardName);
            // Transformation cards are flagged 1. Zen cards keep whatever default flag
            // FavoriteCard has.
            if(iOSHO.getInstance().getTarotAppName().equals(Config.TarotApp.TRANSFORMATION)){
                favoriteCard.setFlag(1);
            }
            // A selected button means the card is already a favorite, so a tap removes it.
            // Otherwise the title popup decides whether to add it.
            if (btnAddToFavorite.isSelected()) {
                tarotDetailPageViewModel.deleteFromFavorites(favoriteCard);
            } else {
                showAddToFavoritePopup(favoriteCard);
            }
        });
    }

    private void showAddToFavoritePopup(FavoriteCard favoriteCard) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        View popupView = inflater.inflate(R.layout.fragment_tarot_fav_popup, null);

        // A full-screen popup, so its backdrop covers the activity. It is not focusable until
        // after it is shown.
        PopupWindow popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        popupWindow.setElevation(5.0f);

        popupView.findViewById(R.id.addCardToFavPopupClose).setOnClickListener(v -> {
            popupWindow.dismiss();
        });

        EditText favCardName = popupView.findViewById(R.id.favCardName);
        // The default title is the current date and time to the minute, followed by the card name,
        // and the user can edit it.
        favCardName.setText(new SimpleDateFormat("yyyy-MM-dd hh:mm").format(new Date()) + " " + cardName);
        TextView btnAddCardToFavorite = popupView.findViewById(R.id.btnAddCardToFavorite);
        if(iOSHO.getInstance().getTarotAppName() == Config.TarotApp.ZEN) {
            btnAddCardToFavorite.setBackgroundResource(R.drawable.bg_tarot_zen_read_all);
        } else {
            btnAddCardToFavorite.setBackgroundResource(R.drawable.bg_tarot_trans_read_all);
        }
        btnAddCardToFavorite.setOnClickListener(v -> {
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(favCardName.getWindowToken(), 0);
            // A title that is empty or only whitespace is rejected with a toast and the popup
            // stays open. An accepted title is stored untrimmed.
            if (favCardName.getText().toString().trim().length() == 0) {
                Toast.makeText(this, "Please enter valid title", Toast.LENGTH_LONG).show();
            } else {
                popupWindow.dismiss();
                favoriteCard.setCardTitle(favCardName.getText().toString());
                tarotDetailPageViewModel.addToFavorites(favoriteCard);
            }

        });

        // btnBack serves only to reach the activity's window.
        popupWindow.showAtLocation(btnBack, Gravity.CENTER_HORIZONTAL, 0, 0);

        // Focusability is set after showing and applied by update(), which lets the EditText take
        // keyboard input.
        popupWindow.setFocusable(true);
        popupWindow.update();
    }

    private void setViewModelObservers() {
        // Bound to this activity's lifecycle. isFavorite sets the favorite button's selected
        // state, which the click listener reads to choose between delete and add.
        tarotDetailPageViewModel.getIsFavorite().observe(this, isFavorite -> {
            btnAddToFavorite.setSelected(isFavorite);
        });
        // isAdded reports each add attempt: true shows the added toast and false shows the failure
        // toast.
        tarotDetailPageViewModel.getIsAdded().observe(this, isAdded -> {
            if (isAdded) {
                Toast.makeText(this.getBaseContext(), R.string.added_to_favorites, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.getBaseContext(), R.string.unable_to_add_to_favorites, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setStatusBarColor(int colorId) {
        Window window = getWindow();

        // setStatusBarColor takes effect only when the window draws system bar backgrounds, so the
        // flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(colorId));
    }
}
