/*
 * Shows cards in a horizontal carousel. The card nearest the middle is drawn on top and shown full
 * size, while the others shrink with distance. End margins let the first and last card reach the
 * center, and negative margins make neighbours overlap. The first child attached while idle
 * triggers one centering and scaling pass. notifySelectionChanged records the centered adapter
 * position and pushes a changed card id to the detail screen's view model.
 */
package com.evtevel.lorwiki.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.deck.ui.CardDetailFragment;
import app.cards2.CardSnapHelper;
import app.cards2.CardsScrollListener;
import app.cards2.SelfRemovingLayoutListener;

public class CardsRecyclerView extends RecyclerView {

    /**
     * Set by the first idle child attach so the initial centering runs once; this class never
     * clears it.
     */
    public boolean initialized;

    /**
     * Child index (not adapter position) that the drawing order callback draws last.
     */
    public int centerIndex;
    public int selectedPosition;

    public final LinearLayoutManager layoutManager;
    public OnCardSelectedListener cardSelectedListener;
    /**
     * Compared with SCROLL_STATE_IDLE on child attach; this class never assigns it.
     */
    public int scrollState;

    public CardsRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        setHasFixedSize(true);
        layoutManager = new CenterLayoutManager(getContext());
        setLayoutManager(layoutManager);
        new CardSnapHelper(this).attachToRecyclerView(this);

        getViewTreeObserver().addOnGlobalLayoutListener(new SelfRemovingLayoutListener(this));
        addOnScrollListener(new CardsScrollListener(this));

        // The child at centerIndex is drawn last so it stays on top of its neighbours
        setChildDrawingOrderCallback((childCount, drawingPosition) -> {
            int size = childCount - 1;
            if (drawingPosition == size){
                return centerIndex;
            } else if (drawingPosition < centerIndex) {
                return drawingPosition;
            } else {
                // Children after the center are drawn in reverse, so nearer cards cover farther
                // ones. E.g. 5 children, centerIndex 2: drawing positions 0..4 give 0, 1, 4, 3, 2.
                return size + centerIndex - drawingPosition;
            }
        });
    }

    private View getCenterView() {
        final int centerX = getCenterLocation();

        // With no children there is no center view and null is returned.
        if(getChildCount() > 0) {
            View centerView = null;
            int bestOffset = Integer.MAX_VALUE;
            for (int i = 0; i < getChildCount(); i++) {
                final View child = getChildAt(i);
                int offset = (int) childCenter(child) - centerX;
                // Keeps the child whose center is closest to the list center; the strict
                // comparison means a tie keeps the earlier child.
                if (Math.abs(offset) < Math.abs(bestOffset)) {
                    bestOffset = offset;
                    centerView = child;
                }
            }
            return centerView;
        } else {
            return null;
        }
    }

    public static class CenterLayoutManager extends LinearLayoutManager {

        public CenterLayoutManager(Context context) {
            // Horizontal and not reversed, so x coordinates increase with adapter position.
            super(context, HORIZONTAL, false);
        }

        @Override
        public boolean isAutoMeasureEnabled() {
            return false;
        }
    }

    public static void notifySelectionChanged(CardsRecyclerView rv) {
        int position = rv.getChildAdapterPosition(rv.getCenterView());
        // Nothing is pushed when there is no listener or the centered position is unchanged, but
        // selectedPosition is still updated below.
        if (rv.cardSelectedListener != null && position != rv.selectedPosition) {
            // The listener is the card detail screen; push the newly centered card to its view model
            CardDetailFragment fragment = (CardDetailFragment) rv.cardSelectedListener;
            fragment.cardViewModel.codeFilter.setValue(fragment.cardsAdapter.cardIds.get(position));
        }
        rv.selectedPosition = position;
    }

    // Distance of the child's center from the center of the list, relative to the child's width
    public final float relativeOffset(View v) {
        float centerOfList = getCenterLocation();
        float centerOfChild = childCenter(v);
        // E.g. list 1000 wide (center 500), child 300 wide centered at 800: 300 / (500 + 300) =
        // 0.375.
        return (Math.max(centerOfList, centerOfChild) - Math.min(centerOfList, centerOfChild)) / (centerOfList + v.getWidth());
    }

    public final void centerChild(View v) {
        if(v == null) { return; }
        // The running fling or scroll is stopped first, so the smooth scroll starts from where the
        // child is now.
        stopScroll();
        // E.g. child center 800, list center 500: scroll right by 300 so the child lands in the
        // middle.
        int scrollDistance = (int) childCenter(v) - getCenterLocation();
        if (scrollDistance != 0) {
            super.smoothScrollBy(scrollDistance, 0);
        }
    }

    private int getCenterLocation() {
        return getMeasuredWidth() / 2;
    }

    // Horizontal center of the view in its parent's coordinates, translation included
    public static float childCenter(View v) {
        return v.getX() + v.getWidth() / 2f;
    }

    // The first and last items get half the list width as margin so they can reach the center
    private void setMarginsForChild(View childView) {
        int size = getLayoutManager().getItemCount() - 1;
        int pos = getChildAdapterPosition(childView);
        // Half the list width before the first item (and after the last) lets it scroll to the
        // center. Inner items get -100 so neighbours overlap.
        int startMargin = pos == 0 ? getCenterLocation() : -100;
        int endMargin = pos == size ? getCenterLocation() : -100;

        ((ViewGroup.MarginLayoutParams) childView.getLayoutParams())
                .setMarginStart(startMargin);
        ((ViewGroup.MarginLayoutParams) childView.getLayoutParams()).setMarginEnd(endMargin);
        // In right-to-left layouts the start and end margins are swapped into left and right.
        if (ViewCompat.getLayoutDirection(childView) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            ((ViewGroup.MarginLayoutParams) childView.getLayoutParams())
                    .setMargins(endMargin, 0, startMargin, 0);
        } else {
            ((ViewGroup.MarginLayoutParams) childView.getLayoutParams())
                    .setMargins(startMargin, 0, endMargin, 0);
        }
        // Asking for layout again while the child is already being laid out is skipped.
        if (!childView.isInLayout()) {
            childView.requestLayout();
        }
    }

    public final void updateChildScales() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            setMarginsForChild(v);
            // Scale shrinks by 70% of the relative offset: an offset of 0.375 gives 1 - 0.2625 =
            // 0.7375, and a centered child stays at 1.
            float calculatedScale = 1f - relativeOffset(v) * 0.7f;
            v.setScaleX(calculatedScale);
            v.setScaleY(calculatedScale);
        }
    }


    @Override
    public void onChildAttachedToWindow(View child) {
        if (!initialized && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            initialized = true;
            centerChild(getCenterView());
            updateChildScales();
        }
    }

    public void setOnCardSelectedListener(OnCardSelectedListener listener) {
        this.cardSelectedListener = listener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // findViewByPosition gives null when that item is not laid out; centerChild then returns
        // and only the scales are updated.
        View v = layoutManager.findViewByPosition(selectedPosition);
        centerChild(v);
        updateChildScales();
    }

    /**
     * Holds no methods; notifySelectionChanged casts whatever listener is set to
     * CardDetailFragment.
     */
    public interface OnCardSelectedListener {
    }

    /**
     * These static helpers let code outside the class reach the private center and scaling logic.
     */
    public static View centerViewOf(CardsRecyclerView rv) {
        return rv.getCenterView();
    }

    public static int centerLocationOf(CardsRecyclerView rv) {
        return rv.getCenterLocation();
    }

    public static void updateScalesOf(CardsRecyclerView rv) {
        rv.updateChildScales();
    }
}
