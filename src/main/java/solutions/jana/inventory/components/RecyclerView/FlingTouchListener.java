package solutions.jana.inventory.components.RecyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;

import solutions.jana.inventory.behaviors.IHidingScrollListener;

/**
 * @purpose tells a screen to hide its floating views while the list content moves up,
 * and to show them again when it moves down
 */
public class FlingTouchListener implements RecyclerView.OnItemTouchListener {

    private final RecyclerView recyclerView;
    private final IHidingScrollListener hidingScrollListener;
    private final GestureDetector gestureDetector;

    /**
     * hidingScrollListener may be null; the touches are then only observed.
     */
    public FlingTouchListener(final RecyclerView recyclerView, final IHidingScrollListener hidingScrollListener) {
        this.recyclerView = recyclerView;
        this.hidingScrollListener = hidingScrollListener;
        this.gestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // a positive distance means the content moves up
                onContentMoved(distanceY);
                // The return value is not used, because onInterceptTouchEvent ignores the
                // detector's result.
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // a negative velocity means the content moves up
                onContentMoved(-velocityY);
                return false;
            }
        });
    }

    /**
     * Scrolls and flings of one gesture can report the same direction repeatedly, so the listener
     * gets repeated hide or show calls.
     */
    private void onContentMoved(float dy) {
        // the screens have no floating views while their list is empty
        if (hidingScrollListener == null || recyclerView.getAdapter() == null
                || recyclerView.getAdapter().getItemCount() == 0) {
            return;
        }
        // A distance of exactly zero changes nothing.
        if (dy > 0) {
            hidingScrollListener.onScrollingHide();
        } else if (dy < 0) {
            hidingScrollListener.onScrollingShow();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Touches are only observed; because they are never intercepted, scrolling stays with the
        // recycler view.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
