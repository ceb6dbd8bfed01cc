/*
 * Renders the launched screen headlessly: NATIVE graphics mode makes Robolectric really rasterise
 * the draw, and the window is measured and laid out at a fixed 480 by 800 pixels before its
 * visible texts are printed and its pixels are drawn into the bitmap.
 */
package solutions.jana.inventory;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import solutions.jana.inventory.activities.FragmentLoaderActivity;

/**
 * The start (README): the host's part only. Starts the web-service stand-in, launches the app from StartupActivity,
 * prints the texts the screen shows and saves a picture of it as target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("JANA web-service stand-in: " + server.url());
        FragmentLoaderActivity screen = launch();
        View root = screen.getWindow().getDecorView();
        // Measure and layout must come before draw; EXACTLY specs force the root to 480 by 800,
        // the bitmap's size, so nothing is clipped or left blank.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws
        // FileNotFoundException if target does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start.png");
    }

    private static void printTexts(View view) {
        // Returning here skips the whole subtree, so texts inside an INVISIBLE or GONE parent are
        // never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
