/*
 * Static helpers that Android screens call to adjust views: enabling or disabling a view tree,
 * switching between an empty-state layout and a content layout, tinting icons and text for action
 * items and toolbars, setting the soft-keyboard mode on a window, underlining button text and
 * wiring a two-button language bar. Size and orientation queries read the context's display
 * metrics or configuration. The class keeps no state other than a log tag; each method works only
 * on the views and context passed in. Several methods look up children by fixed resource ids, and
 * some of them return early or skip a step when a lookup finds nothing.
 */
package solutions.jana.inventory.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import solutions.jana.inventory.R;
import solutions.jana.inventory.components.fab.FloatingActionButton;
import solutions.jana.inventory.managers.ApplicationController;

public class LayoutHelper {

    private static final String TAG = "LayoutHelper";

    /**
     * Walks the view tree depth-first: nested ViewGroups recurse, and each leaf view gets both
     * enabled and focusable set to the flag, so a disabled field cannot still take focus through
     * keyboard navigation.
     */
    public static void enableContent(ViewGroup layout, boolean enable) {
        layout.setEnabled(false);
        for (int i = 0; i < layout.getChildCount(); i++) {

            View child = layout.getChildAt(i);

            if (child instanceof ViewGroup) {
                enableContent((ViewGroup) child, enable);
            } else {
                child.setEnabled(enable);
                child.setFocusable(enable);
            }
        }
    }

    public static int getColor(Context context, @ColorRes int id) {
        return ContextCompat.getColor(context, id);
    }

    /**
     * Shows either the empty-state layout or the content layout, not both: true shows
     * R.id.empty_layout and hides R.id.content_layout, and false does the reverse. Each of the
     * three views is optional, and a missing one is skipped. The message is replaced only when
     * showing with a non-null, non-empty message, so null keeps whatever text the layout already
     * holds.
     */
    public static void setEmptyStyleVisibility(View rootView, String emptyMessage, Boolean visible) {
        View vEmptyStyle = rootView.findViewById(R.id.empty_layout);
        TextView vEmptyMessageTextView = (TextView) rootView.findViewById(R.id.text_view_empty_style);
        View vContentStyle = rootView.findViewById(R.id.content_layout);

        if (vEmptyStyle != null) {
            Log.d(TAG, "EmptyStyle: emptyLayout is not null");
            if (visible) {
                vEmptyStyle.setVisibility(View.VISIBLE);
            } else {
                vEmptyStyle.setVisibility(View.GONE);
            }
        }
        if (vEmptyMessageTextView != null) {
            Log.d(TAG, "EmptyStyle: emptyMessageTextView is not null");
            if (visible && emptyMessage != null && !emptyMessage.isEmpty()) {
                vEmptyMessageTextView.setText(emptyMessage);
            }
        }
        if (vContentStyle != null) {
            Log.d(TAG, "EmptyStyle: contentLayout is not null");
            if (visible) {
                vContentStyle.setVisibility(View.GONE);
            } else {
                vContentStyle.setVisibility(View.VISIBLE);
            }
        }
    }


    public static void setProgressBarVisibility(View rootView, boolean visible) {

    }

    /**
     * Touches only the empty layout and leaves any content layout alone. The message view is
     * looked up inside the empty layout rather than the whole root, and is made visible together
     * with it; hiding sets only the empty layout to GONE, which also hides its children.
     */
    public static void showHideEmptyStyle(View fragmentButterKnifeBinding, String emptyMessage, Boolean visible) {
        Log.d(TAG, "EmptyStyle: start");
        if (fragmentButterKnifeBinding != null) {
            View vEmptyStyle = fragmentButterKnifeBinding.findViewById(R.id.empty_layout);

            Log.d(TAG, "EmptyStyle: fragmentview not null");
            if (vEmptyStyle != null) {
                TextView vEmptyMessageTextView = (TextView) vEmptyStyle.findViewById(R.id.text_view_empty_style);
                Log.d(TAG, "EmptyStyle: emptylayout found");
                if (visible) {
                    Log.d(TAG, "EmptyStyle: show empty style");
                    vEmptyStyle.setVisibility(View.VISIBLE);
                    vEmptyMessageTextView.setVisibility(View.VISIBLE);
                    if (emptyMessage != null && !emptyMessage.isEmpty()) {
                        vEmptyMessageTextView.setText(emptyMessage);
                    }
                } else {
                    Log.d(TAG, "EmptyStyle: hide empty style");
                    vEmptyStyle.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * The mode applies when the window receives input focus, so the keyboard is shown from then on
     * rather than at this exact call.
     */
    public static void showKeyboard(Window window) {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

    /**
     * Requesting focus first means the shown keyboard types into focusedView; a null view only
     * sets the mode.
     */
    public static void showKeyboard(Window window, View focusedView) {
        if (focusedView != null)
            focusedView.requestFocus();

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }


    /**
     * Mirror of showKeyboard: the keyboard is kept hidden whenever the window takes input focus.
     */
    public static void hideKeyboard(Window window) {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Makes the item visible, sets its title, and colours the text and icon from the item's
     * current enabled state, so setEnabled must be called on the item before this method for the
     * colour to match. The item must contain children with the ids image and text.
     */
    public static void setActionBarButtonStyle(Context context, RelativeLayout item, @DrawableRes int icon, @StringRes int title) {
        item.setVisibility(View.VISIBLE);
        ImageView imgView = (ImageView) item.findViewById(R.id.image);
        TextView txtView = (TextView) item.findViewById(R.id.text);
        txtView.setText(title);

        if (!item.isEnabled()) {
            txtView.setTextColor(getColor(context, R.color.disabled_action));
            setDrawable(context, imgView, icon, R.color.disabled_action);

        } else {
            txtView.setTextColor(getColor(context, R.color.icon));
            setDrawable(context, imgView, icon, R.color.icon);
        }
    }

    /**
     * The enabled flag is applied before it is read back. isVisible can only show the button, so
     * passing false leaves its current visibility unchanged.
     */
    public static void setActionBarFabStyle(Context context, FloatingActionButton fab, @DrawableRes int icon, boolean isVisible, boolean isEnabled) {

        fab.setEnabled(isEnabled);
        if (isVisible)
            fab.setVisibility(View.VISIBLE);

        if (!fab.isEnabled()) {
            fab.setDrawable(icon, R.color.icon_fab);
        } else {
            fab.setDrawable(icon, R.color.icon_fab);
        }
    }

    /**
     * Masks uiMode down to its night bits, so both the undefined night state and night-no give
     * false.
     */
    public static boolean isNightMode(Context context) {
        Configuration newConfig = context.getResources().getConfiguration();
        return (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Rough line-count estimate: measures the text's pixel width with a Paint at textSize, divides
     * by textSize to get roughly how many characters wide it is, then scales by the screen width
     * in dp. Example: 600 px wide at textSize 20 gives i = 30, and on a 360 dp screen lines = 30 /
     * 360 * 10 + 0.8 ≈ 1.63. Empty text gives 0.8, the result is not rounded, and text must be
     * non-null.
     */
    public static float getTextExpectedNumberOfLines(Context context, String text, float textSize) {
        float lines;

        Configuration configuration = context.getResources().getConfiguration();
        Rect bounds = new Rect();
        Paint textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.getTextBounds(text, 0, text.length(), bounds);

        int width = configuration.screenWidthDp;
        int i = (int) Math.ceil(bounds.width() / textSize);
        lines = (float) (i * 1.0 / width * 10 + 0.8);
        return lines;
    }

    /**
     * One UnderlineSpan covers the whole text, from 0 to its length.
     */
    public static void setSpannableString(Button button, String text) {
        SpannableString content = new SpannableString(text);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        button.setText(content);
    }

    /**
     * Shows the language bar if the root contains one and underlines the button for the current
     * language. Each time this runs, the resolved code is passed to
     * ApplicationController.changePreferredLanguage, and each button's click passes its own code.
     */
    public static void initializeLanguageBar(final Context context, View rootView) {

        RelativeLayout languageBarLayout = (RelativeLayout) rootView.findViewById(R.id.language_bar);
        if (languageBarLayout == null)
            return;

        languageBarLayout.setVisibility(View.VISIBLE);
        final Button btnArabic = (Button) languageBarLayout.findViewById(R.id.arabic_button);
        final Button btnEnglish = (Button) languageBarLayout.findViewById(R.id.english_button);
        String lang = ApplicationController.getLocaleLanguageFromAccount(context);

        // A null account language falls back to the device locale's language code, so the switch
        // below never sees null.
        if (lang == null)
            lang = Locale.getDefault().getLanguage();

        switch (lang) {
            case "en":
                setSpannableString(btnEnglish, "English");
                ApplicationController.changePreferredLanguage(context, lang);
                break;
            case "ar":
                setSpannableString(btnArabic, "\u0627\u0644\u0639\u0631\u0628\u064A\u0629");
                ApplicationController.changePreferredLanguage(context, lang);
                break;
            // Any code other than en or ar underlines English and passes en instead of the
            // unsupported code.
            default:
                setSpannableString(btnEnglish, "English");
                ApplicationController.changePreferredLanguage(context, "en");

                break;
        }

        btnEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApplicationController.changePreferredLanguage(context, "en");
            }
        });


        btnArabic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApplicationController.changePreferredLanguage(context, "ar");
            }
        });
    }

    /**
     * This method converts dp unit to equivalent pixels, depending on device density.
     *
     * @param dp      A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @param context Context to get resources and device specific display metrics
     * @return An int value to represent px equivalent to dp depending on device density
     */
    public static int dpToPixel(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        try {
            int density = metrics.densityDpi;
            // Example: 16 dp on a 480 dpi screen gives 16 * 480 / 160 = 48 px; the cast truncates
            // toward zero instead of rounding.
            return (int) (dp * ((float) density / DisplayMetrics.DENSITY_DEFAULT));
        } catch (NoSuchFieldError e) {
            // Used when densityDpi cannot be resolved at run time; the platform's dip conversion
            // is truncated the same way.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        }

    }

    public static void setDrawable(Context context, ImageView imageView, @DrawableRes int drawableId, @ColorRes int coloriD) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);

        // SRC_ATOP recolours the drawable's opaque pixels with the resolved colour while keeping
        // its transparent areas.
        drawable.setColorFilter(ContextCompat.getColor(context, coloriD), PorterDuff.Mode.SRC_ATOP);
        imageView.setImageDrawable(drawable);

    }

    /**
     * Hooks Enter on currentView so that its key-down moves focus to nextFocusView and keeps the
     * keyboard up, with an EditText's cursor placed at the end of its text. Returning false leaves
     * the event unconsumed, so the view's own Enter handling still runs. If either view is null,
     * nothing is installed, and any key listener already on currentView is replaced.
     */
    public static void moveNextOnEnter(final Window window, View currentView, final View nextFocusView) {

        if (currentView != null && nextFocusView != null) {
            currentView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        LayoutHelper.showKeyboard(window, nextFocusView);
                        if (nextFocusView instanceof EditText){
                            ((EditText) nextFocusView).setSelection(((EditText) nextFocusView).getText().length());
                        }
                    }
                    return false;
                }
            });
        }
    }


    public static int getScreenWidth(Context context) {
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        float logicaldensity = displaymetrics.density;
        // Width in dp, truncated: for example, 1080 px at density 3.0 gives 360.
        int width = (int) ((displaymetrics.widthPixels) / logicaldensity);

        return width;
    }

    public static boolean isLandscapeLayout(Context context) {
        // Reads the configuration at call time, and any orientation other than landscape gives
        // false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Fills the large toolbar's icon, title and subtitle if the root contains one, tinting the
     * icon with the same fab icon colour. The toolbar must contain all three child ids.
     */
    public static void setupCustomLargeToolbar(Context context, View rootView, String title, String subtitle, int icon) {
        View largeToolbar = rootView.findViewById(R.id.toolbar_large);
        if (largeToolbar == null)
            return;

        ImageView imageView = largeToolbar.findViewById(R.id.toolbar_icon);
        TextView textView = largeToolbar.findViewById(R.id.toolbar_title);
        TextView textViewSub = largeToolbar.findViewById(R.id.toolbar_subtitle);
        setDrawable(context, imageView, icon, R.color.icon_fab);

        textView.setText(title);
        textViewSub.setText(subtitle);
    }
}
