/*
 * Reads the theme's list divider once. getItemOffsets then reserves the divider's intrinsic height
 * below every row, and onDraw paints the divider into that space. Without the theme attribute,
 * nothing is reserved or drawn.
 */
package solutions.jana.inventory.components.RecyclerView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * @purpose draws the theme's list divider (android:listDivider) between the rows of a list
 */
public class DividerItemDecorator extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private final Drawable divider;
    private final Rect bounds = new Rect();

    /**
     * @param orientation LinearLayoutManager.VERTICAL (1), the only one the lists use
     */
    public DividerItemDecorator(Context context, int orientation) {
        final TypedArray attributes = context.obtainStyledAttributes(ATTRS);
        divider = attributes.getDrawable(0);
        attributes.recycle();
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Returning before save() keeps the save and restore calls paired.
        if (divider == null || parent.getLayoutManager() == null) {
            return;
        }
        canvas.save();
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        // Clipping to the padding hides the dividers of rows scrolled under the list's padding.
        canvas.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, bounds);
            // The decorated bounds include the reserved offset, and adding the translation makes
            // the divider follow rows while they animate; for a bottom of 200 and a 2px divider,
            // it fills 198 to 200.
            final int bottom = bounds.bottom + Math.round(child.getTranslationY());
            final int top = bottom - divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
        } else {
            // Space is reserved only below each row, never above it or at its sides.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }
}
