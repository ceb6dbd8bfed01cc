// Stand-in for the FloatingTextButton view of the ru.dimorinny floating-text-button library (not served): a rounded, raised button showing one line of text.
package ru.dimorinny.floatingtextbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A clickable pill-shaped view holding a TextView. The text is read from android:text in the layout.
 */
public class FloatingTextButton extends FrameLayout {

    public FloatingTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TextView titleView = new TextView(context);
        titleView.setText(readTitle(context, attrs));
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setAllCaps(true);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        int horizontalPadding = dpToPx(20);
        int verticalPadding = dpToPx(12);
        titleView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        TypedArray colors = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        int backgroundColor = colors.getColor(0, Color.DKGRAY);
        colors.recycle();

        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(dpToPx(24));
        setBackground(background);
        setElevation(dpToPx(6));
        setClickable(true);
        setFocusable(true);
    }

    private static CharSequence readTitle(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return null;
        }
        TypedArray attributes = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence title = attributes.getText(0);
        attributes.recycle();
        return title;
    }

    private int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
