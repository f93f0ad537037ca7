/*
 * Global layout listener that, on the first layout callback it receives, unregisters itself from
 * the card recycler view's tree observer and does nothing else.
 */
package app.cards2;

import android.view.ViewTreeObserver;

import com.evtevel.lorwiki.view.custom.CardsRecyclerView;

public class SelfRemovingLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final CardsRecyclerView cardsRecyclerView;

    public SelfRemovingLayoutListener(CardsRecyclerView cardsRecyclerView) {
        this.cardsRecyclerView = cardsRecyclerView;
    }

    @Override
    public void onGlobalLayout() {
        cardsRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
