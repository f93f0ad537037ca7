package app.cards2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import b.q.d.p;

import c.c.b.b.g0.j;

import com.evtevel.lorwiki.view.custom.CardsRecyclerView;

public class CardSnapHelper extends p {
    public final CardsRecyclerView cardsRecyclerView;

    public CardSnapHelper(CardsRecyclerView cardsRecyclerView) {
        this.cardsRecyclerView = cardsRecyclerView;
    }

    @Override
    public int[] b(RecyclerView.l layoutManager, View targetView) {
        // Only the x offset is set. y stays 0, so snapping never moves the list vertically.
        int[] out = new int[2];
        // Horizontal distance between the target view and the snap position
        out[0] = (int) j.f(targetView) - CardsRecyclerView.getSnapOffset(cardsRecyclerView);
        return out;
    }

    @Override
    public View d(RecyclerView.l layoutManager) {
        return CardsRecyclerView.getSnapView(cardsRecyclerView);
    }

    /**
     * Fling velocity is ignored. The target is always the current snap view, and -1 is returned
     * when there is none.
     */
    @Override
    public int e(RecyclerView.l layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof RecyclerView.v.b))
            return -1;
        View targetView = CardsRecyclerView.getSnapView(cardsRecyclerView);
        // Returns early so that a missing snap view is never passed to Q.
        if (targetView == null)
            return -1;
        return layoutManager.Q(targetView);
    }
}
