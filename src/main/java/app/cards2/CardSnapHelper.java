package app.cards2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.SnapHelper;


import com.evtevel.lorwiki.view.custom.CardsRecyclerView;

public class CardSnapHelper extends SnapHelper {
    public final CardsRecyclerView cardsRecyclerView;

    public CardSnapHelper(CardsRecyclerView cardsRecyclerView) {
        this.cardsRecyclerView = cardsRecyclerView;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        // Only the x offset is set. y stays 0, so snapping never moves the list vertically.
        int[] out = new int[2];
        // Horizontal distance between the target view and the snap position
        out[0] = (int) CardsRecyclerView.childCenter(targetView) - CardsRecyclerView.centerLocationOf(cardsRecyclerView);
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        return CardsRecyclerView.centerViewOf(cardsRecyclerView);
    }

    /**
     * Fling velocity is ignored. The target is always the current snap view, and NO_POSITION is returned
     * when there is none.
     */
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider))
            return RecyclerView.NO_POSITION;
        View targetView = CardsRecyclerView.centerViewOf(cardsRecyclerView);
        // Returns early so that a missing snap view is never passed to getPosition.
        if (targetView == null)
            return RecyclerView.NO_POSITION;
        return layoutManager.getPosition(targetView);
    }
}
