/*
 * Draws a floating action button with a state-coloured rounded background, a tinted icon and an
 * optional title. The title is painted by hand to the right of the icon, inside right padding that
 * setTitle reserves. Setting a colour rebuilds the background, and isFabShown makes repeated
 * slide-in or slide-out calls do nothing.
 */
package solutions.jana.inventory.components.fab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;

/**
 * @purpose a floating action button: a tinted icon, and its title on the right of it when it has one, on a circle
 * (a pill with the title) of the normal colour (the pressed colour while pressed), which slides out of the screen
 * and back in on scrolling
 */
public class FloatingActionButton extends ImageButton {

    /**
     * Values in dp, converted by dpToPx; the animation duration is in milliseconds.
     */
    private static final int SIZE_DP = 56;
    private static final int ELEVATION_DP = 6;
    private static final int ANIMATION_DURATION = 200;

    private int colorNormal;
    private int colorPressed;
    private boolean isFabShown = true;
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String title;

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The normal colour comes from the theme's colorAccent, or dark grey if that is missing;
        // the pressed colour matches it until set.
        TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        colorNormal = attributes.getColor(0, Color.DKGRAY);
        attributes.recycle();
        colorPressed = colorNormal;

        int size = dpToPx(SIZE_DP);
        setMinimumWidth(size);
        setMinimumHeight(size);
        setScaleType(ScaleType.CENTER);
        setElevation(dpToPx(ELEVATION_DP));
        // Title text is 14sp, so it follows the user's font scale.
        titlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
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
        // mutate() keeps the colour filter from tinting other users of the same drawable resource.
        Drawable drawable = ContextCompat.getDrawable(getContext(), icon).mutate();
        drawable.setColorFilter(ContextCompat.getColor(getContext(), color), PorterDuff.Mode.SRC_ATOP);
        setImageDrawable(drawable);
        // The title is painted in the icon's colour.
        titlePaint.setColor(ContextCompat.getColor(getContext(), color));
    }

    /**
     * sets the word shown on the right of the icon
     */
    public void setTitle(@StringRes int title) {
        this.title = getResources().getString(title);
        setContentDescription(this.title);
        int padding = dpToPx(16);
        // Room for the title: a 16dp margin, an 8dp gap, then the text width; at density 2 with
        // 60px of text, the right padding is 32 + 16 + 60 = 108px.
        setPadding(padding, 0, padding + dpToPx(8) + (int) titlePaint.measureText(this.title), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (title != null) {
            // Centres the text vertically (ascent is negative); for a height of 112, ascent -26
            // and descent 7, the baseline is (112 + 26 - 7) / 2 = 65.5.
            float baseline = (getHeight() - titlePaint.ascent() - titlePaint.descent()) / 2;
            // The content area ends at the width minus the right padding, so the text starts 8dp
            // after the icon and ends 16dp before the edge.
            canvas.drawText(title, getWidth() - getPaddingRight() + dpToPx(8), baseline, titlePaint);
        }
    }

    /**
     * slides the button back into its place
     */
    public void animateFabIn() {
        // The flag stops repeated scroll events from restarting an animation that is already in
        // place.
        if (isFabShown) {
            return;
        }
        isFabShown = true;
        // Cancelling stops a running slide-out, and the new animation starts from the current
        // translation.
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
        // Moving down by the height plus the bottom margin takes a bottom-placed button fully past
        // the edge.
        animate().translationY(getHeight() + bottomMargin)
                .setInterpolator(new AccelerateInterpolator())
                .setDuration(ANIMATION_DURATION)
                .start();
    }

    private void updateBackground() {
        StateListDrawable background = new StateListDrawable();
        // StateListDrawable takes the first matching state, so disabled wins over pressed; the
        // empty set matches everything else.
        background.addState(new int[]{-android.R.attr.state_enabled}, createPill(Color.LTGRAY));
        background.addState(new int[]{android.R.attr.state_pressed}, createPill(colorPressed));
        background.addState(new int[]{}, createPill(colorNormal));
        setBackground(background);
    }

    /**
     * a circle on the square button, a pill on the wider one
     */
    private Drawable createPill(int color) {
        GradientDrawable pill = new GradientDrawable();
        // A radius of half of 56dp rounds both ends of the button into a circle or a pill at the
        // standard height.
        pill.setCornerRadius(dpToPx(SIZE_DP) / 2);
        pill.setColor(color);
        return pill;
    }

    private int dpToPx(int dp) {
        // Rounds to the nearest pixel; 56dp at density 2.625 gives 147px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
