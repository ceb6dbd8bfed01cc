package solutions.jana.inventory.components.fab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;

/**
 * @purpose a round floating action button: a tinted icon on a circle of the normal colour
 * (the pressed colour while pressed), which slides out of the screen and back in on scrolling
 */
public class FloatingActionButton extends ImageButton {

    private static final int SIZE_DP = 56;
    private static final int ELEVATION_DP = 6;
    private static final int ANIMATION_DURATION = 200;

    private int colorNormal;
    private int colorPressed;
    private boolean isFabShown = true;

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        colorNormal = attributes.getColor(0, Color.DKGRAY);
        attributes.recycle();
        colorPressed = colorNormal;

        int size = dpToPx(SIZE_DP);
        setMinimumWidth(size);
        setMinimumHeight(size);
        setScaleType(ScaleType.CENTER);
        setElevation(dpToPx(ELEVATION_DP));
        updateBackground();
    }

    public void setColorNormalResId(@ColorRes int colorNormal) {
        this.colorNormal = ContextCompat.getColor(getContext(), colorNormal);
        updateBackground();
    }

    public void setColorPressedResId(@ColorRes int colorPressed) {
        this.colorPressed = ContextCompat.getColor(getContext(), colorPressed);
        updateBackground();
    }

    /**
     * sets the icon, tinted with the given colour
     */
    public void setDrawable(@DrawableRes int icon, @ColorRes int color) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), icon).mutate();
        drawable.setColorFilter(ContextCompat.getColor(getContext(), color), PorterDuff.Mode.SRC_ATOP);
        setImageDrawable(drawable);
    }

    /**
     * slides the button back into its place
     */
    public void animateFabIn() {
        if (isFabShown) {
            return;
        }
        isFabShown = true;
        animate().cancel();
        animate().translationY(0)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(ANIMATION_DURATION)
                .start();
    }

    /**
     * slides the button down out of the screen
     */
    public void animateFabOut() {
        if (!isFabShown) {
            return;
        }
        isFabShown = false;
        int bottomMargin = 0;
        if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            bottomMargin = ((ViewGroup.MarginLayoutParams) getLayoutParams()).bottomMargin;
        }
        animate().cancel();
        animate().translationY(getHeight() + bottomMargin)
                .setInterpolator(new AccelerateInterpolator())
                .setDuration(ANIMATION_DURATION)
                .start();
    }

    private void updateBackground() {
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{-android.R.attr.state_enabled}, createCircle(Color.LTGRAY));
        background.addState(new int[]{android.R.attr.state_pressed}, createCircle(colorPressed));
        background.addState(new int[]{}, createCircle(colorNormal));
        setBackground(background);
    }

    private Drawable createCircle(int color) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        return circle;
    }

    private int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
