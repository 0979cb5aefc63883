/*
 * Runs one tarot reading screen inside the host activity's shared view model. When the arguments
 * name a spread, it inflates that spread's slot layout under a circular card carousel. Each
 * carousel pick goes to the view model, and the spread observer fills the next free slot. Tapping
 * a filled slot flips it, and tapping it again opens that card's detail. Once every slot is filled
 * the carousel slides away, and once all are flipped a read-all button appears. One transformation
 * id per app flavour swaps the spread for a whole-deck fragment instead.
 */
package com.meldalio.iosho.tarot.pages;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.FlipAnimation;
import com.meldalio.iosho.common.helpers.MessageUtil;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.iMeditate.pages.BaseFragment;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.tarot.adapters.CircleLayoutManager;
import com.meldalio.iosho.tarot.adapters.ReadingLayoutViewInfo;
import com.meldalio.iosho.tarot.adapters.SpreadCardAdapter;
import com.meldalio.iosho.tarot.models.CardStateData;
import com.meldalio.iosho.tarot.models.ListItem;
import com.meldalio.iosho.tarot.services.TarotDataService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A fragment showing the cards of a chosen tarot spread.
 */
public class TarotSpreadPage extends BaseFragment {

    /**
     * The slot views, the card data and these counters are shared between the slot click handler,
     * the carousel click handler and the view model observers, all of which run on the main
     * thread.
     */
    private static final String TAG = "TarotSpreadPage";
    TarotDetailPageViewModel mTarotDetailPageViewModel;
    FrameLayout.LayoutParams layoutParams;
    FrameLayout layoutContainer;
    View layoutView;
    private String title;
    private int transformationId;
    private View rootView;
    private String[] nameArray, layoutDescriptionArray;
    private TypedArray cardContainerIdArray, imageArray;
    private CardStateData[] cardStateDataArray;
    private ReadingLayoutViewInfo layoutInfo;
    private View btnReadAll;
    private RelativeLayout progressBar, spreadsList;
    RecyclerView spreadRecyclerView;
    private ImageView btnRefresh;
    CircleLayoutManager circleLayoutManager;
    /**
     * assignedCount mirrors the size of the view model's spread list and gates further carousel
     * picks. flippedCount counts first-time flips and decides when the read-all button appears.
     */
    private int assignedCount = 0, flippedCount = 0;
    RelativeLayout currentContainerLayout, nextContainerLayout;
    /**
     * Every carousel pick is kept here so the same list can be handed back to the adapter after a
     * shuffle.
     */
    List<ListItem> selectedItems = new ArrayList<>();
    SpreadCardAdapter spreadCardAdapter;
    HorizontalScrollView horizontalScroll;
    ScrollView verticalScroll;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public TarotSpreadPage() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast means this fragment only works when hosted by TarotDetailPage. Taking its view
        // model lets this page and the other tarot fragments share one card state.
        this.mTarotDetailPageViewModel = ((TarotDetailPage) getActivity()).getViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tarot_spread, container, false);
        layoutContainer = rootView.findViewById(R.id.zenTarotSpreadContainer);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        verticalScroll = rootView.findViewById(R.id.verticalScroll);
        horizontalScroll = rootView.findViewById(R.id.horizontalScroll);
        progressBar = rootView.findViewById(R.id.progressBarPage);
        btnReadAll = rootView.findViewById(R.id.btnReadAll);
        spreadsList = rootView.findViewById(R.id.spreadsList);
        btnRefresh = rootView.findViewById(R.id.btnRefreshTarot);
        // The flavour decides the scrollbar thumb, the shuffle icon and the activated flag: false
        // for ZEN and true otherwise. The same flag is set on each slot image in setSpreadCards.
        if (iOSHO.getInstance().getTarotAppName() == Config.TarotApp.ZEN) {
            setScrollBarDrawables(getResources().getDrawable(R.drawable.zen_scrollbar));
            btnRefresh.setImageResource(R.drawable.ic_zen_shuffle);
            btnRefresh.setActivated(false);
        } else {
            setScrollBarDrawables(getResources().getDrawable(R.drawable.transformation_scrollbar));
            btnRefresh.setImageResource(R.drawable.ic_transformation_shuffle);
            btnRefresh.setActivated(true);
        }
        // Each tap starts a shuffle through the view model. On success, the picks made so far are
        // passed back to the adapter.
        btnRefresh.setOnClickListener(view -> mTarotDetailPageViewModel.shuffleAllCards().observe(getViewLifecycleOwner(), shuffleCardSuccess -> {
            if (shuffleCardSuccess)
                spreadCardAdapter.setSelectedCardListItems(selectedItems);
        }));
        spreadRecyclerView = rootView.findViewById(R.id.spread_recyclerView);
        // The info button belongs to the activity, not to this fragment's view, so it is looked up
        // through getActivity().
        getActivity().findViewById(R.id.btnInfoZenTarotDetail).setOnClickListener(view -> showSpreadInfo());
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.title = bundle.getString("title");
            this.transformationId = bundle.getInt("transformation");
        }
        // Transformation id 8 for ZEN, or 5 for the other flavour, replaces the spread with the
        // whole-deck fragment. Any other id loads that flavour's slot layout before the slots are
        // built, because setSpreadCards reads layoutInfo.
        if (iOSHO.getInstance().getTarotAppName() == Config.TarotApp.ZEN) {
            if (transformationId == 8) setAllCardsView();
            else {
                layoutInfo = ReadingLayoutViewInfo.getLayoutViewIdOzt(getActivity(), transformationId);
                setSpreadCards(inflater);
            }
        } else {
            if (transformationId == 5) setAllCardsView();
            else {
                layoutInfo = ReadingLayoutViewInfo.getLayoutViewIdOtt(getActivity(), transformationId);
                setSpreadCards(inflater);
            }
        }
        // setAllCardsListView must run before setViewModelObservers, because the observers call
        // into the spreadCardAdapter it creates.
        setReadAllBtn();
        setAllCardsListView();
        setViewModelObservers();
        return rootView;
    }

    /**
     * Sets the same thumb drawable on both scroll views through reflection. For each view it walks
     * View's private mScrollCache field, then that cache's scrollBar object, then calls its
     * private setVerticalThumbDrawable or setHorizontalThumbDrawable. If a field or method cannot
     * be found or called, the exception is printed and the default thumbs stay.
     */
    private void setScrollBarDrawables(Drawable drawable) {
        try {
            Field mScrollCacheField = View.class.getDeclaredField("mScrollCache");
            mScrollCacheField.setAccessible(true);
            Object mScrollCache = mScrollCacheField.get(verticalScroll); // verticalScroll is an instance of ScrollView.class

            Field scrollBarField = mScrollCache.getClass().getDeclaredField("scrollBar");
            scrollBarField.setAccessible(true);
            Object scrollBar = scrollBarField.get(mScrollCache);

            Method method = scrollBar.getClass().getDeclaredMethod("setVerticalThumbDrawable", Drawable.class);
            method.setAccessible(true);
            method.invoke(scrollBar, drawable);

            Field mScrollCacheHorField = View.class.getDeclaredField("mScrollCache");
            mScrollCacheHorField.setAccessible(true);
            Object mScrollCacheHor = mScrollCacheHorField.get(horizontalScroll); // horizontalScroll is an instance of HorizontalScrollView.class

            Field scrollBarFieldHor = mScrollCacheHor.getClass().getDeclaredField("scrollBar");
            scrollBarFieldHor.setAccessible(true);
            Object scrollBarHor = scrollBarFieldHor.get(mScrollCacheHor);

            Method methodHor = scrollBarHor.getClass().getDeclaredMethod("setHorizontalThumbDrawable", Drawable.class);
            methodHor.setAccessible(true);
            methodHor.invoke(scrollBarHor, drawable);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /* To show all cards in the deck */
    private void setAllCardsView() {
        // Clearing tarotContainer's margins lets the whole-deck fragment fill the area that the
        // spread list would otherwise share.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ((RelativeLayout) rootView.findViewById(R.id.tarotContainer)).getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        spreadsList.setVisibility(View.GONE);
        // The fragment gets the same view model, so its card data matches this page's.
        TarotAllCardsLayoutPage fragment = new TarotAllCardsLayoutPage(mTarotDetailPageViewModel);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.tarotContainer, fragment);
        ft.commit();
    }

    /* Showing all spread cards on click of read all btn */
    private void setReadAllBtn() {

        if (iOSHO.getInstance().getTarotAppName() == Config.TarotApp.ZEN)
            btnReadAll.setBackgroundResource(R.drawable.bg_tarot_zen_read_all);
        else
            btnReadAll.setBackgroundResource(R.drawable.bg_tarot_trans_read_all);
        btnReadAll.setOnClickListener(view -> {
            List<CardStateData> cardList = new ArrayList<>();
            // Every slot entry is copied in slot order, so the multiple-card view receives the
            // cards in their spread positions.
            for (CardStateData cardStateData : cardStateDataArray)
                cardList.add(cardStateData);
            mTarotDetailPageViewModel.setSelectedSpreadCards(cardList);

            // Both the selection and the card views depend on a network connection. Without one,
            // the selection is still stored but only a toast is shown.
            if (Utils.isNetworkConnected()) {
                Intent intent = new Intent(getActivity(), TarotMultipleCardView.class);
                intent.putExtra("title", title);

                getActivity().startActivity(intent);
            } else {
                Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /* Populating Spread card layout */
    private void setSpreadCards(LayoutInflater inflater) {
        spreadRecyclerView.setVisibility(View.VISIBLE);
        // The spread layout is inflated without a parent and added centred in the frame. The slot
        // container ids read below must exist inside this layout, or findViewById returns null.
        layoutView = inflater.inflate(layoutInfo.layoutViewId, null);
        layoutContainer.addView(layoutView, layoutParams);

        // One entry per slot, created in slot order. The spread observer later rebuilds this array
        // from the view model's list.
        cardStateDataArray = new CardStateData[layoutInfo.totalNoOfCardsInLayout];
        nameArray = getResources().getStringArray(TarotDataService.getInstance().getAllCardNameResource());
        imageArray = getResources().obtainTypedArray(TarotDataService.getInstance().getAllCardThumbImageResource());
        if (iOSHO.getInstance().getTarotAppName().equals(Config.TarotApp.ZEN))
            layoutDescriptionArray = (getResources().getStringArray(TarotDataService.getInstance().getLayoutDescriptionResourceForOzt(transformationId)));
        else
            layoutDescriptionArray = (getResources().getStringArray(TarotDataService.getInstance().getLayoutDescriptionResourceForOtt(transformationId)));
        cardContainerIdArray = getResources().obtainTypedArray(TarotDataService.getInstance().getContainerIdArrayResource());

        // Slot ids come from a typed array in slot order. For example, a 3-card layout reads ids 0
        // to 2 and the matching three lines of the layout description array.
        for (int position = 0; position < layoutInfo.totalNoOfCardsInLayout; position++) {
            currentContainerLayout = rootView.findViewById(cardContainerIdArray.getResourceId(position, 0));
            currentContainerLayout.setVerticalGravity(Gravity.CENTER_VERTICAL);
            ImageView imageView = currentContainerLayout.findViewById(R.id.layout_card_front_image);
            if (iOSHO.getInstance().getTarotAppName().equals(Config.TarotApp.ZEN))
                imageView.setActivated(false);
            else
                imageView.setActivated(true);

            // Only the first slot starts with its front visible at 40% alpha, marking it as the
            // next to be filled. The observer moves this hint forward one slot per pick.
            if (position == 0) {
                currentContainerLayout.findViewById(R.id.layout_card_gray).setVisibility(View.GONE);
                currentContainerLayout.findViewById(R.id.layout_card_front).setVisibility(View.VISIBLE);
                currentContainerLayout.findViewById(R.id.layout_card_front).setAlpha(0.4f);
            }

            CardStateData cardStateData = new CardStateData();
            cardStateData.cardContainerId = cardContainerIdArray.getResourceId(position, 0);
            cardStateDataArray[position] = cardStateData;

            TextView layoutDescriptionTxt = currentContainerLayout.findViewById(R.id.textViewSlotDescription);
            layoutDescriptionTxt.setText(layoutDescriptionArray[position].toUpperCase());

            // The tag holds the slot index, which flipCardView parses back to find this slot's
            // CardStateData.
            currentContainerLayout.setTag(position);
            currentContainerLayout.setOnClickListener(view -> flipCardView(view));
        }

    }

    /* flipping the card on click of card */
    public void flipCardView(View view) {

        // The slot index comes from the tag set in setSpreadCards, so only those slot containers
        // can be passed here.
        int position = Integer.parseInt(view.getTag().toString());
        CardStateData cardStateData = cardStateDataArray[position];

        // Unfilled slots ignore taps. A filled slot flips on its first tap and opens the
        // single-card view on later taps.
        if (cardStateData != null && cardStateData.isAssigned) {

            if (cardStateData.isFlipped) {
                Log.d(TAG, "Card Clicked " + cardStateData.cardIndex);

                List<CardStateData> cardList = new ArrayList<>();
                cardList.add(cardStateData);
                mTarotDetailPageViewModel.setSelectedSpreadCards(cardList);

                if (Utils.isNetworkConnected()) {
                    Intent intent = new Intent(getActivity(), TarotSingleCardView.class);
                    intent.putExtra("title", title);

                    startActivity(intent);
                } else
                    Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
            } else {
                View frontCard = view.findViewById(R.id.layout_card_front);
                View backCard = view.findViewById(R.id.layout_card_back);
                ImageView imageView = view.findViewById(R.id.layout_card_back_image);

                frontCard.setVisibility(View.VISIBLE);
                backCard.setVisibility(View.GONE);
                // The thumbnail is taken from the deck image array at the card's deck index, the
                // same index used for its name.
                imageView.setImageDrawable(imageArray.getDrawable(cardStateData.cardIndex));

                view.startAnimation(new FlipAnimation(frontCard, backCard));
                cardStateData.isFlipped = true;
                flippedCount++;
                // The read-all button slides in after the last slot is flipped, except for
                // transformation id 1. Each slot can raise the count only once, because isFlipped
                // is set first.
                if (flippedCount == layoutInfo.totalNoOfCardsInLayout
                        && transformationId != 1)
                    animateReadAllBtn();
            }
        }

    }

    /* Setting the all card carousel */
    private void setAllCardsListView() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Only the width is used: the carousel radius is about 0.82 of the screen width, for
        // example 1080 px gives a radius of about 888 px.
        float height = displaymetrics.heightPixels, width = displaymetrics.widthPixels;
        float density = displaymetrics.density;


        circleLayoutManager = new CircleLayoutManager(getContext());
        // Scrolling is turned off and the first item is drawn rotated by -30.
        circleLayoutManager.setScrollEnabled(false);
        circleLayoutManager.setFirstChildRotate(-30);
        circleLayoutManager.setRadius(width * 0.82222223f);

        if (getActivity() == null) return;
        if (mTarotDetailPageViewModel == null)
            mTarotDetailPageViewModel = ((TarotDetailPage) getActivity()).getViewModel();

        // Loading uses false as its argument. On failure, an alert is shown that closes the
        // activity.
        mTarotDetailPageViewModel.loadAllCardDetails(false).observe(getViewLifecycleOwner(), loadCardSuccess -> {
            if (!loadCardSuccess) showAlertMsg();
        });
        spreadCardAdapter = new SpreadCardAdapter(getContext());
        spreadRecyclerView.setLayoutManager(circleLayoutManager);
        spreadRecyclerView.setAdapter(spreadCardAdapter);

        // Picks are ignored once every slot has a card. Otherwise the carousel item is hidden, and
        // the deck index of its card (found by name, as a shuffle reorders the list) becomes the
        // card index passed to the view model. The slot itself is filled by the spread observer.
        spreadCardAdapter.setItemClickListener(view -> {
            if (assignedCount != layoutInfo.totalNoOfCardsInLayout) {
                SpreadCardAdapter.ViewHolder holder = (SpreadCardAdapter.ViewHolder) view.getTag();
                selectedItems.add(holder.item);
                CardStateData cardStateData = new CardStateData();
                cardStateData.cardIndex = Arrays.asList(nameArray).indexOf(holder.item.getTitle());
                holder.itemView.setVisibility(View.GONE);
                mTarotDetailPageViewModel.setSpreadCardListItems(cardStateData);
            }
        });

    }

    private void showAlertMsg() {
        // The callback rechecks getActivity() because the fragment may have been detached by the
        // time the user closes the message.
        MessageUtil.getInstance(getActivity()).showAttentionMessages(getString(R.string.error_something_went_wrong), () -> {
            if (getActivity() == null) return;
            getActivity().finish();
        });
    }

    /* To show info of spread chosen */
    private void showSpreadInfo() {
        // A full-screen popup shows the spread title from the arguments and text read from the
        // asset file for this transformation id. Its close button dismisses it.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.fragment_spread_info_popup, null);
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.MATCH_PARENT;
        final PopupWindow popupWindow = new PopupWindow(popupView, width, height);

        popupView.findViewById(R.id.spreadInfoPopupClose).setOnClickListener(view -> popupWindow.dismiss());
        final String descriptionStr = TarotDataService.getInstance().getFileContent(TarotDataService.getInstance().getFileAssetPathForLayoutText(transformationId));
        ((TextView) popupView.findViewById(R.id.spreadTitle)).setText(title);
        ((TextView) popupView.findViewById(R.id.spreadInfo)).setText(descriptionStr);

        popupWindow.setElevation(5.0f);
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    private void setViewModelObservers() {
        /*loading observers*/
        mTarotDetailPageViewModel.isLoading().observe(getViewLifecycleOwner(), isLoading -> {
            if (isLoading) progressBar.setVisibility(View.VISIBLE);
            else progressBar.setVisibility(View.GONE);
        });

        mTarotDetailPageViewModel.getAllCardsListItems().observe(getViewLifecycleOwner(), cardList -> spreadCardAdapter.setAllCardListItems(cardList));

        mTarotDetailPageViewModel.getSpreadCardListItems().observe(getViewLifecycleOwner(), spreadCardList -> {
            // Each emission rebuilds the slot array from the list, placing cards by their list
            // index. Cards beyond the layout's slot count are dropped.
            cardStateDataArray = new CardStateData[layoutInfo.totalNoOfCardsInLayout];
            if (spreadCardList.size() > 0) {
                for (CardStateData cardData : spreadCardList) {
                    int cardPosition = spreadCardList.indexOf(cardData);
                    if (cardPosition < layoutInfo.totalNoOfCardsInLayout)
                        cardStateDataArray[cardPosition] = cardData;
                }
                // Only the first slot holding a card that is not yet assigned is filled per
                // emission, then the loop breaks. For example, with 3 slots and a list of 2 where
                // the first is already assigned, slot 1 gets its name and full alpha, and slot 2
                // shows the 40% hint.
                for (int position = 0; position < cardStateDataArray.length; position++) {
                    int nextPosition = position + 1;
                    currentContainerLayout = rootView.findViewById(cardContainerIdArray.getResourceId(position, 0));
                    CardStateData cardData = cardStateDataArray[position];

                    if (cardData != null && !cardData.isAssigned) {
                        View grayCard = currentContainerLayout.findViewById(R.id.layout_card_gray);
                        View frontCard = currentContainerLayout.findViewById(R.id.layout_card_front);
                        grayCard.setVisibility(View.GONE);
                        frontCard.setVisibility(View.VISIBLE);
                        frontCard.setAlpha(1f);
                        if (nextPosition != layoutInfo.totalNoOfCardsInLayout) {
                            nextContainerLayout = rootView.findViewById(cardContainerIdArray.getResourceId(nextPosition, 0));
                            nextContainerLayout.findViewById(R.id.layout_card_gray).setVisibility(View.GONE);
                            nextContainerLayout.findViewById(R.id.layout_card_front).setVisibility(View.VISIBLE);
                            nextContainerLayout.findViewById(R.id.layout_card_front).setAlpha(0.4f);
                        }
                        TextView cardNameTxt = currentContainerLayout.findViewById(R.id.layout_card_name);
                        cardNameTxt.setText(nameArray[cardData.cardIndex]);

                        String layoutDescriptionStr = layoutDescriptionArray[position];
                        // Only the first letter is capitalised here, so the stored description
                        // differs from the all-caps text shown on the slot. A description shorter
                        // than one character would make substring throw.
                        layoutDescriptionStr = layoutDescriptionStr.substring(0, 1).toUpperCase() + layoutDescriptionStr.substring(1);
                        cardData.layoutDescription = layoutDescriptionStr;
                        cardData.isAssigned = true;

                        // The count is set to the list size, not incremented, so it always matches
                        // what the view model holds.
                        assignedCount = spreadCardList.size();
                        break;
                    }
                }
                // Once every slot is filled, the carousel and the shuffle button slide down
                // together using one animation over 1000 ms. When it ends, both are hidden and
                // tarotContainer gets a 120 px bottom margin.
                if (assignedCount == layoutInfo.totalNoOfCardsInLayout) {
                    Animation slideDownAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);
                    slideDownAnimation.setDuration(1000);

                    spreadRecyclerView.startAnimation(slideDownAnimation);
                    btnRefresh.startAnimation(slideDownAnimation);

                    slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ((RelativeLayout) rootView.findViewById(R.id.tarotContainer)).getLayoutParams();
                            params.setMargins(0, 0, 0, 120);

                            spreadRecyclerView.setVisibility(View.GONE);
                            btnRefresh.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
            }
        });
    }

    private void animateReadAllBtn() {
        // The button is started hidden by its layout. It only becomes visible when the 750 ms
        // slide-up ends, so it cannot be tapped mid-animation.
        Animation slideUpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
        slideUpAnimation.setDuration(750);
        btnReadAll.startAnimation(slideUpAnimation);

        slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                btnReadAll.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
