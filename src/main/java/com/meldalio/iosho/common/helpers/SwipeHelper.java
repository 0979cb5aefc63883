/*
 * Three parts work together. ItemTouchHelper swipes and draws the row. onChildDraw rebuilds that
 * row's buttons every frame and records where each was drawn. A touch listener on the RecyclerView
 * sends taps inside the open row to a GestureDetector, which asks each button whether the tap hit
 * it. swipedPos links these parts: onSwiped sets it and closeSwipedRow clears it. A subclass only
 * supplies the buttons.
 */
package com.meldalio.iosho.common.helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe a row to the left to uncover its buttons (instantiateUnderlayButton) behind it; a tap on a
 * button calls its listener with the row's adapter position. A tap anywhere else closes the row.
 */
public abstract class SwipeHelper extends ItemTouchHelper.SimpleCallback {

    private final RecyclerView recyclerView;
    private final int buttonWidth;
    private List<UnderlayButton> buttons = new ArrayList<>();
    /**
     * -1 means no row is open.
     */
    private int swipedPos = -1;

    @SuppressLint("ClickableViewAccessibility")
    public SwipeHelper(Context context, RecyclerView recyclerView) {
        // There are no drag directions and only left swipes. Together with onMove returning false,
        // rows cannot be reordered.
        super(0, ItemTouchHelper.LEFT);
        this.recyclerView = recyclerView;
        // Each button is 80 dp wide, converted to pixels.
        this.buttonWidth = Utils.convertDpToPx(context, 80);

        GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // buttons holds the buttons of the row drawn last, and the first one whose region
                // contains the tap handles it.
                for (UnderlayButton button : buttons) {
                    if (button.onClick(e.getX(), e.getY())) break;
                }
                return true;
            }
        });
        recyclerView.setOnTouchListener((view, event) -> {
            // The listener always returns false, so the RecyclerView still receives the touch for
            // scrolling and swiping.
            if (swipedPos < 0) return false;
            // The holder is null when the open row has scrolled off screen, and then the touch is
            // ignored.
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(swipedPos);
            if (holder == null) return false;
            // The row's own place: its buttons lie there while the row is moved aside.
            Rect rect = new Rect(holder.itemView.getLeft(), holder.itemView.getTop(), holder.itemView.getRight(), holder.itemView.getBottom());
            // Both the event coordinates and the item bounds are relative to the RecyclerView, so
            // they can be compared directly.
            if (rect.contains((int) event.getX(), (int) event.getY())) {
                gestureDetector.onTouchEvent(event);
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                closeSwipedRow();
            }
            return false;
        });
        new ItemTouchHelper(this).attachToRecyclerView(recyclerView);
    }

    public abstract void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons);

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // Swiping a different row first closes the one already open.
        int pos = viewHolder.getAdapterPosition();
        if (swipedPos != pos) closeSwipedRow();
        swipedPos = pos;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        float translationX = dX;
        View itemView = viewHolder.itemView;
        // Buttons are drawn only while the row moves left.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0) {
            List<UnderlayButton> rowButtons = new ArrayList<>();
            instantiateUnderlayButton(viewHolder, rowButtons);
            buttons = rowButtons;
            // The row moves at most the width of its buttons.
            translationX = dX * rowButtons.size() * buttonWidth / itemView.getWidth();
            // Buttons are laid out from the right edge leftward, the first in the list rightmost.
            // For example, a row 0 to 1000 px wide with two 240 px buttons and dX -1000 gives a
            // translation of -1000 * 2 * 240 / 1000 = -480, with button slots at 760 to 1000 and
            // 520 to 760.
            float right = itemView.getRight();
            for (UnderlayButton button : rowButtons) {
                float left = right - (-translationX / rowButtons.size());
                // Drawing also stores the rectangle and the adapter position that the tap test
                // uses.
                button.draw(c, new RectF(left, itemView.getTop(), right, itemView.getBottom()), viewHolder.getAdapterPosition());
                right = left;
            }
        }
        // The parent receives the scaled translation, so the row stops once its buttons are fully
        // uncovered.
        super.onChildDraw(c, recyclerView, viewHolder, translationX, dY, actionState, isCurrentlyActive);
    }

    private void closeSwipedRow() {
        if (swipedPos >= 0 && recyclerView.getAdapter() != null) {
            // notifyItemChanged makes the adapter rebind that row, so it is drawn again without
            // its buttons.
            recyclerView.getAdapter().notifyItemChanged(swipedPos);
        }
        swipedPos = -1;
    }

    public interface UnderlayButtonClickListener {
        void onClick(int pos);
    }

    public static class UnderlayButton {
        private final Context context;
        private final String text;
        private final int imageResId;
        private final int color;
        private final UnderlayButtonClickListener clickListener;
        private RectF clickRegion;
        private int pos;

        public UnderlayButton(Context context, String text, int imageResId, int color, UnderlayButtonClickListener clickListener) {
            this.context = context;
            this.text = text;
            this.imageResId = imageResId;
            this.color = color;
            this.clickListener = clickListener;
        }

        boolean onClick(float x, float y) {
            // Before the first draw the region is null, so a tap cannot hit the button. Returning
            // true stops the search at this button.
            if (clickRegion != null && clickRegion.contains(x, y)) {
                clickListener.onClick(pos);
                return true;
            }
            return false;
        }

        // Background colour, the icon in the middle and the text under it
        void draw(Canvas c, RectF rect, int pos) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            c.drawRect(rect, paint);

            // The icon is a third of the smaller side; a 240 by 150 slot gives 50. It sits just
            // above the centre, and the text baseline falls one text size below it.
            int iconSize = (int) Math.min(rect.width(), rect.height()) / 3;
            Drawable icon = ContextCompat.getDrawable(context, imageResId);
            if (icon != null) {
                int left = (int) (rect.centerX() - iconSize / 2f);
                int top = (int) (rect.centerY() - iconSize);
                icon.setBounds(left, top, left + iconSize, top + iconSize);
                icon.draw(c);
            }
            paint.setColor(0xFF333333);
            paint.setTextSize(Utils.convertDpToPx(context, 12));
            paint.setTextAlign(Paint.Align.CENTER);
            c.drawText(text, rect.centerX(), rect.centerY() + paint.getTextSize(), paint);

            this.clickRegion = rect;
            this.pos = pos;
        }
    }
}
