/*
 * Paints the divider drawable beneath the visible rows of a RecyclerView, inset 4 pixels inside
 * both padded side edges.
 */
package app.cards2;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class InsetDividerDecoration extends RecyclerView.ItemDecoration {
    public final Drawable divider;

    public InsetDividerDecoration(Drawable divider) {
        this.divider = divider;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + 4;
        int right = parent.getWidth() - parent.getPaddingRight() - 4;

        int childCount = parent.getChildCount();
        // Stops one short of the last child: with 3 children, dividers go under children 0 and 1
        // only; with 0 or 1 child nothing is drawn.
        for (int i = 0; i <= childCount - 2; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Each divider starts just below the child's bottom margin and is as tall as the
            // drawable's intrinsic height.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }
}
