/*
 * Feeds a RecyclerView carousel of tarot cards. Each item can show the card image, a commentary
 * text or an osho text, and the user can flip between these and pinch-zoom the texts.
 * notifyDataChanged installs the card list and resets a parallel per-card state list.
 * onBindViewHolder loads the image, name and texts and applies the saved font size, while
 * toggleView records the chosen tab for the activity's current card and runs a flip animation.
 * Taps and pinches are routed back to the hosting TarotMultipleCardView's tabs, and one text size
 * shared by all cards is kept in SharedPreferences under PREFS_ZOOM.
 */
package com.meldalio.iosho.tarot.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.FlipAnimation;
import com.meldalio.iosho.common.helpers.SelectionMovementMethod;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.tarot.models.CardStateData;
import com.meldalio.iosho.tarot.pages.TarotMultipleCardView;
import com.meldalio.iosho.tarot.services.TarotDataService;
import com.meldalio.iosho.tarot.services.TarotLanguage;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class TarotCarouselViewAdapter extends RecyclerView.Adapter<TarotCarouselViewAdapter.ViewHolder> {

    /**
     * Used to load preferences and images and, when it is a TarotMultipleCardView, as the activity
     * whose tabs and title the adapter drives.
     */
    private final Context context;
    static final String PREFS_ZOOM = "pref_card_zoom";
    /**
     * Held by reference from notifyDataChanged; each entry's cardIndex selects the image, the name
     * and the two text assets.
     */
    private List<CardStateData> cardList = new ArrayList<>();
    /**
     * One detector field shared by every holder and replaced on each bind, so all text touches
     * feed the most recently created one; its tap handler reads the activity's current position,
     * not the touched holder's.
     */
    private GestureDetector mGestureDetextor;
    /**
     * Placeholder until the first bind replaces it with the commentary view's layout text size in
     * pixels; it is the lower bound for every zoomed size.
     */
    private float defaultFont = 100;
    /**
     * Last size reached by a pinch or restored on first bind; it stays 0 until then and is the
     * value saveTextViewFontSize writes.
     */
    float lastFontSize = 0;
    private String zoomlevel;
    // Per card: 0 = card front, 1 = commentary, 2 = osho text
    private ArrayList<Integer> activeViewList = new ArrayList<>();
    /**
     * Makes the first-bind setup of defaultFont run only once per adapter.
     */
    private boolean firstTimeStored = true;
    /**
     * Overwritten on each bind with that holder's attacher.
     */
    private PhotoViewAttacher mAttacher;
    // 1 = zoom started on commentary text, 2 = on osho text
    private int zoomFrom = 1;
    /**
     * One adapter-wide listener attached to every item view.
     */
    private final ItemViewClickListener mItemClickListener;

    public TarotCarouselViewAdapter(Context context) {
        this.context = context;
        mItemClickListener = new ItemViewClickListener();
    }

    /**
     * Holds the three swappable layouts of one carousel item plus the zoomable card image.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        View cardRootLayout;
        View cardFrontViewLayout;
        View commentaryViewLayout;
        View oshoViewLayout;
        PhotoView cardImage;
        PhotoViewAttacher attacher;
        TextView cardName;
        TextView commentaryText;
        TextView oshoText;
        public int position;
        /**
         * currentSwipeView uses the one-based scale that flipCard expects, one more than the
         * activeViewList value; onBindViewHolder resets it from that list.
         */
        public int currentSwipeView = Config.ZenTarotCardView.CARD_FRONT_VIEW.getValue();

        public ViewHolder(View view) {
            super(view);

            cardRootLayout = view.findViewById(R.id.cardRootLayout);
            cardFrontViewLayout = view.findViewById(R.id.cardFrontViewLayout);
            commentaryViewLayout = view.findViewById(R.id.cardCommentaryViewLayout);
            oshoViewLayout = view.findViewById(R.id.cardOshoViewLayout);
            cardImage = (PhotoView) view.findViewById(R.id.cardImage);
            // The attacher gives zoom and tap handling on the card image; onBindViewHolder hooks
            // its photo tap.
            attacher = new PhotoViewAttacher(cardImage);
            cardName = (TextView) view.findViewById(R.id.cardName);
            commentaryText = (TextView) view.findViewById(R.id.cardCommentaryTextView);
            oshoText = (TextView) view.findViewById(R.id.cardOshoTextView);

            // The holder is tagged on the item view and on both text views so that click handlers
            // and toggleView can recover it from a View.
            view.setTag(this);
            commentaryText.setTag(this);
            oshoText.setTag(this);
            view.setOnClickListener(mItemClickListener);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tarot_carousel_list_item, parent, false);
        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The TypedArray is fetched on each bind and recycled right after the drawable is read.
        TypedArray cardImages = iOSHO.getInstance().getResources().obtainTypedArray(TarotDataService.getInstance().getAllCardMainImageResource());
        Glide.with(context).load(cardImages.getDrawable(cardList.get(position).cardIndex)).into(holder.cardImage);
        cardImages.recycle();

        // The name is shown only for the TRANSFORMATION app or a non-English language; otherwise
        // its visibility is left as the layout or an earlier bind set it.
        if(iOSHO.getInstance().getTarotAppName().equals(Config.TarotApp.TRANSFORMATION) || TarotDataService.getStoredLanguage() != TarotLanguage.ENGLISH) {
            holder.cardName.setVisibility(View.VISIBLE);
            holder.cardName.setText(iOSHO.getInstance().getResources().getStringArray(TarotDataService.getInstance().getAllCardNameResource())[cardList.get(position).cardIndex]);
        }

        holder.commentaryText.setText(TarotDataService.getInstance().getFileContent(TarotDataService.getInstance().getFileAssetPathForCardCommentaryText(cardList.get(position).cardIndex)));
        holder.oshoText.setText(TarotDataService.getInstance().getFileContent(TarotDataService.getInstance().getFileAssetPathForCardText(cardList.get(position).cardIndex)));
        float storedZoomLevel = getStoredFontSize();
        // defaultFont comes from the layout text size of the first holder bound. The stored size is
        // read again once it is set, since getStoredFontSize returns defaultFont when none is stored.
        if (firstTimeStored)
        {
            defaultFont = holder.commentaryText.getTextSize();
            storedZoomLevel = getStoredFontSize();
            // A stored size strictly above defaultFont and below 300 px is kept; anything else,
            // including a missing value, is reset by saving defaultFont.
            if (storedZoomLevel > defaultFont && storedZoomLevel < 300)
            {
            }
            else
            {
                lastFontSize = defaultFont;
                saveTextViewFontSize();
            }
            firstTimeStored = false;
        }
        // Example: with defaultFont 42 and a stored 57, both texts get 57 px; a stored 42 or 300
        // falls back to 42.
        if (storedZoomLevel > defaultFont && storedZoomLevel < 300)
        {
            holder.commentaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, storedZoomLevel);
            holder.oshoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, storedZoomLevel);
        }
        else
        {
            holder.commentaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultFont);
            holder.oshoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultFont);
        }

        // Shows the layout for this card's stored state and reports it to the activity title, so
        // the title follows the last card bound.
        setCardViewbyPosition(holder, position);
        holder.currentSwipeView = activeViewList.get(position) + 1;
        // A single tap cycles the tabs in the order front, commentary, osho and back to front, by
        // clicking the activity's tab for the next state.
        mGestureDetextor = new GestureDetector(context,new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        if (context instanceof TarotMultipleCardView) {
                            TarotMultipleCardView tmpContext = (TarotMultipleCardView) context;
                            int index = tmpContext.getCurrentPosition();

                            if (activeViewList.get(index) == 0) {
                                tmpContext.commentaryTab.performClick();
                            } else if (activeViewList.get(index) == 1) {
                                tmpContext.oshoTab.performClick();
                            } else if (activeViewList.get(index) == 2) {
                                tmpContext.cardViewTab.performClick();
                            }
                        }
                        return true;
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        return true;
                    }
                });

        holder.commentaryText.setMovementMethod(new SelectionMovementMethod());
        holder.commentaryText.setTextIsSelectable(true);
        // Each text view gets its own scale detector, but both act on the same holder and share
        // defaultFont and lastFontSize.
        final ScaleGestureDetector commentaryGestureDetector = new ScaleGestureDetector(context, new simpleOnScaleGestureListener(holder));
        holder.commentaryText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // zoomFrom is a shared field, so the last text view touched decides which text's
                // size onScale reads.
                zoomFrom = 1;
                mGestureDetextor.onTouchEvent(motionEvent);
                // Only two-finger moves reach the scale detector and are consumed; other events
                // return false so the TextView keeps its selection and scrolling.
                if (motionEvent.getPointerCount() == 2 && motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    commentaryGestureDetector.onTouchEvent(motionEvent);
                    return true;
                } else {
                    return false;
                }
            }
        });

        holder.oshoText.setMovementMethod(new SelectionMovementMethod());
        holder.oshoText.setTextIsSelectable(true);
        final ScaleGestureDetector guideGestureDetector = new ScaleGestureDetector(context, new simpleOnScaleGestureListener(holder));
        holder.oshoText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                zoomFrom = 2;
                mGestureDetextor.onTouchEvent(motionEvent);
                if (motionEvent.getPointerCount() == 2 && motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    guideGestureDetector.onTouchEvent(motionEvent);
                    return true;
                } else {
                    return false;
                }
            }
        });

        mAttacher = holder.attacher;
        // Tapping the image in the front state opens the commentary tab; taps in other states do
        // nothing here.
        mAttacher.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                if (context instanceof TarotMultipleCardView) {
                    TarotMultipleCardView tmpContext = (TarotMultipleCardView) context;
                    int index = tmpContext.getCurrentPosition();

                    if (activeViewList.get(index) == 0) {
                        tmpContext.commentaryTab.performClick();
                    }
                }
            }
        });

        holder.position = position;
    }

    /**
     * Resolves the ViewHolder from the view's tag and delegates to the private overload. It then
     * reapplies the pinch size when that size is at least defaultFont and under 300 px, so the
     * item keeps the latest zoom rather than the size set at bind. A lastFontSize of 0 fails the
     * check.
     */
    public void setCardViewbyPosition(View view, int position){
        ViewHolder holder = (ViewHolder) view.getTag();
        setCardViewbyPosition((ViewHolder) view.getTag(), position);
        if(lastFontSize >= defaultFont && lastFontSize < 300f){
            holder.commentaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, lastFontSize);
            holder.oshoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, lastFontSize);
        }
    }

    /**
     * Shows exactly one of the three layouts for activeViewList values 0, 1 and 2 and passes the
     * same value to setTitleStatus. Any other value changes nothing, and nothing happens unless
     * the context is a TarotMultipleCardView.
     */
    private void setCardViewbyPosition(ViewHolder holder, int position){
        if (context instanceof TarotMultipleCardView) {
            TarotMultipleCardView tmpContext = (TarotMultipleCardView) context;
            if (activeViewList.get(position) == 0) {
                holder.cardFrontViewLayout.setVisibility(View.VISIBLE);
                holder.commentaryViewLayout.setVisibility(View.GONE);
                holder.oshoViewLayout.setVisibility(View.GONE);
                tmpContext.setTitleStatus(0);
            } else if (activeViewList.get(position) == 1) {
                holder.cardFrontViewLayout.setVisibility(View.GONE);
                holder.commentaryViewLayout.setVisibility(View.VISIBLE);
                holder.oshoViewLayout.setVisibility(View.GONE);
                tmpContext.setTitleStatus(1);
            } else if (activeViewList.get(position) == 2) {
                holder.cardFrontViewLayout.setVisibility(View.GONE);
                holder.commentaryViewLayout.setVisibility(View.GONE);
                holder.oshoViewLayout.setVisibility(View.VISIBLE);
                tmpContext.setTitleStatus(2);
            }

        }
    }

    @Override
    public int getItemCount() {
        return cardList.size();
    }

    /**
     * activeViewList must hold one entry per card because binding and the tap handlers index it by
     * position; the full refresh rebinds every visible item.
     */
    public void notifyDataChanged(List<CardStateData> list) {
        cardList = list;
        activeViewList.clear();
        for(int i = 0; i < cardList.size(); i++){
            // Appends one 0 (card front) per card. Existing entries are cleared first.
            activeViewList.add(0);
        }
        notifyDataSetChanged();
    }

    /**
     * Converts a zero-based tab value to the one-based scale of currentSwipeView; for example,
     * commentary 1 becomes 2.
     */
    private void onCardTouch(int index, ViewHolder holder) {
        int newIndex = index + 1;
        flipCard(newIndex, holder);
    }


    /**
     * Picks the layout now showing from currentSwipeView and the layout to show from index; a
     * value that matches none of the three leaves that view null.
     */
    private void flipCard(int index, ViewHolder holder) {
        View visibleView = null, hiddenView = null;

        if (holder.currentSwipeView == Config.ZenTarotCardView.CARD_FRONT_VIEW.getValue()) {
            visibleView = holder.cardFrontViewLayout;
        } else if (holder.currentSwipeView == Config.ZenTarotCardView.COMMENTARY.getValue()) {
            visibleView = holder.commentaryViewLayout;
        } else if (holder.currentSwipeView == Config.ZenTarotCardView.OSHO.getValue()) {
            visibleView = holder.oshoViewLayout;
        }

        if (index == Config.ZenTarotCardView.CARD_FRONT_VIEW.getValue()) {
            hiddenView = holder.cardFrontViewLayout;
        } else if (index == Config.ZenTarotCardView.COMMENTARY.getValue()) {
            hiddenView = holder.commentaryViewLayout;
        } else if (index == Config.ZenTarotCardView.OSHO.getValue()) {
            hiddenView = holder.oshoViewLayout;
        }

        // The new state is recorded before the animation starts, so a second flip during the
        // animation starts from the target view.
        holder.currentSwipeView = index;
        FlipAnimation flipAnimation = new FlipAnimation(visibleView, hiddenView);
        holder.cardRootLayout.startAnimation(flipAnimation);
    }

    /**
     * index is the zero-based tab value (0 front, 1 commentary, 2 osho), and view must carry a
     * ViewHolder tag. The flip runs even when the context is not the activity, but then no state
     * is stored.
     */
    public void toggleView(int index, View view){
        if(context instanceof TarotMultipleCardView) {
            TarotMultipleCardView tmpContext = (TarotMultipleCardView) context;
            int position = tmpContext.getCurrentPosition();
            // The current card's view state becomes the tab shown before the flip animation runs.
            activeViewList.set(position, index);
        }

        onCardTouch(index, (ViewHolder) view.getTag());

    }

    /**
     * Reads the zoom string from private preferences (mode 0); an empty value or one that fails to
     * parse returns defaultFont.
     */
    private float getStoredFontSize() {
        try {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_ZOOM, 0);
            zoomlevel = prefs.getString("zoom_level", "");
            if (zoomlevel.length() > 0) {
                return Float.parseFloat(zoomlevel);
            }
        } catch (Exception e) {
        }
        return defaultFont;
    }

    /**
     * Pinch handler bound to one holder; it changes the size in fixed steps rather than by the
     * scale factor.
     */
    public class simpleOnScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private ViewHolder holder;

        public simpleOnScaleGestureListener(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            float textSize;
            if(zoomFrom == 2){
                textSize = holder.oshoText.getTextSize();
            } else {
                textSize = holder.commentaryText.getTextSize();
            }

            // Any factor at or above 1 grows the text by 3 px and any factor below 1 shrinks it by
            // 3 px per event, whatever the pinch speed.
            if(scaleGestureDetector.getScaleFactor()>= 1.0f)
                textSize += 3;
            else
                textSize -= 3;

            // Example: with defaultFont 42 and a current size of 42, growing gives 45, which is
            // applied to both texts. Shrinking gives 39, which is rejected and resets lastFontSize
            // to 42. Nothing is saved here.
            if (textSize >= defaultFont && textSize < 300) {
                holder.commentaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                holder.oshoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                lastFontSize = textSize;
            } else
                lastFontSize = defaultFont;

            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }

    /**
     * Writes lastFontSize as a string such as "45.0", which getStoredFontSize parses back; commit
     * writes synchronously, and any failure is ignored.
     */
    public void saveTextViewFontSize() {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_ZOOM, 0).edit();
            editor.putString("zoom_level", "" + lastFontSize);
            editor.commit();
        } catch (Exception err) {
        }
    }

    /**
     * Attached to every item view by the holder; onClick only looks up the tagged holder.
     */
    public class ItemViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            ViewHolder stateHolder = (ViewHolder) view.getTag();
        }

    }

}
