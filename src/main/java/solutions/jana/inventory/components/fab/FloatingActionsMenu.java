package solutions.jana.inventory.components.fab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * @purpose a floating action menu: a main floating action button under the menu buttons (the child
 * views of the layout); tapping the main button shows the menu buttons (expand) or hides them (collapse)
 */
public class FloatingActionsMenu extends LinearLayout {

    /** the labels are on the left of the buttons, which stand on the right side */
    private static final int LABELS_ON_LEFT_SIDE = 0;

    private final FloatingActionButton mainButton;
    private boolean isExpanded = false;
    private OnFloatingActionsMenuUpdateListener menuUpdateListener;

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM | Gravity.END);

        // The main button is built in code and added after inflation, so it is the last child and
        // sits at the bottom of the vertical layout.
        mainButton = new FloatingActionButton(context, null);
        mainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isExpanded) {
                    collapse();
                } else {
                    expand();
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // the main button stands under the menu buttons of the layout, which start hidden
        addView(mainButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Children added after inflation stay visible until the next collapse or expand.
        setMenuButtonsVisibility(GONE);
    }

    /**
     * @param labelsPosition the layout direction: 0 (LTR) labels on the left, 1 (RTL) labels on the right
     */
    public void setLabelsPosition(int labelsPosition) {
        // Any value other than 0 puts the buttons on the left. Absolute RIGHT and LEFT, unlike END
        // in the constructor, do not follow the layout direction.
        int horizontalGravity = (labelsPosition == LABELS_ON_LEFT_SIDE) ? Gravity.RIGHT : Gravity.LEFT;
        setGravity(Gravity.BOTTOM | horizontalGravity);
    }

    public void setOnFloatingActionsMenuUpdateListener(OnFloatingActionsMenuUpdateListener listener) {
        this.menuUpdateListener = listener;
    }

    /**
     * @return the current icon of the main button
     */
    public Drawable getFabMenuDrawable() {
        return mainButton.getDrawable();
    }

    /**
     * sets the icon of the main button, tinted with the given colour
     */
    public void setDrawable(@DrawableRes int icon, @ColorRes int color) {
        mainButton.setDrawable(icon, color);
    }

    /**
     * sets the icon of the main button
     */
    public void setIcon(Drawable icon) {
        mainButton.setImageDrawable(icon);
    }

    public void collapse() {
        // Nothing happens when already collapsed, so onMenuCollapsed is reported once per change.
        if (!isExpanded) {
            return;
        }
        isExpanded = false;
        setMenuButtonsVisibility(GONE);
        if (menuUpdateListener != null) {
            menuUpdateListener.onMenuCollapsed();
        }
    }

    /**
     * This is private: the menu expands only from a tap on the main button.
     */
    private void expand() {
        if (isExpanded) {
            return;
        }
        isExpanded = true;
        setMenuButtonsVisibility(VISIBLE);
        if (menuUpdateListener != null) {
            menuUpdateListener.onMenuExpanded();
        }
    }

    private void setMenuButtonsVisibility(int visibility) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The comparison is by identity, so only the main button itself is skipped.
            if (child != mainButton) {
                child.setVisibility(visibility);
            }
        }
    }

    public interface OnFloatingActionsMenuUpdateListener {
        void onMenuExpanded();

        void onMenuCollapsed();
    }
}
