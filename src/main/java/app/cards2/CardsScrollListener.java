package app.cards2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evtevel.lorwiki.view.custom.CardsRecyclerView;

public class CardsScrollListener extends RecyclerView.OnScrollListener {
    public final CardsRecyclerView cardsRecyclerView;

    public CardsScrollListener(CardsRecyclerView cardsRecyclerView) {
        super();
        this.cardsRecyclerView = cardsRecyclerView;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Auto center/align view in recyclerView once scrolling is idle
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Snaps only when the distance is positive, so a view that is already aligned does not
            // trigger another snap.
            if (CardsRecyclerView.centerViewOf(cardsRecyclerView) != null
                    && cardsRecyclerView.relativeOffset(CardsRecyclerView.centerViewOf(cardsRecyclerView)) > 0f)
                cardsRecyclerView.centerChild(CardsRecyclerView.centerViewOf(cardsRecyclerView));

            CardsRecyclerView.notifySelectionChanged(cardsRecyclerView);
        }

        // This is stored after the idle handling, so snapping and notifySelectionChanged still see the
        // previous state.
        cardsRecyclerView.scrollState = newState;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Cards are updated on every scroll callback before the snap index is worked out again.
        CardsRecyclerView.updateScalesOf(cardsRecyclerView);

        View snapView = CardsRecyclerView.centerViewOf(cardsRecyclerView);
        // With no holder this becomes -1 minus findFirstVisibleItemPosition(), not a plain -1.
        cardsRecyclerView.centerIndex = cardsRecyclerView.getChildLayoutPosition(snapView)
                - cardsRecyclerView.layoutManager.findFirstVisibleItemPosition();
    }
}
