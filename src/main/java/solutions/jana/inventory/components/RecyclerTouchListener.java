/*
 * Reports taps and long presses on list rows to a RecyclerClickListener, using the adapter
 * position of the row under the finger. Every intercepted event passes through a gesture detector.
 * A tap is reported from onInterceptTouchEvent, and a long press from the detector's callback.
 * Neither path ever claims the touch stream, so the list still scrolls.
 */
package solutions.jana.inventory.components;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * @purpose reports taps and long presses on the rows of a recycler view
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener
{
  private final GestureDetector gestureDetector;
  private final RecyclerClickListener clickListener;

  public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final RecyclerClickListener clickListener)
  {
    this.clickListener = clickListener;
    gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
    {
      @Override
      public boolean onSingleTapUp(MotionEvent e)
      {
        // Returning true makes the detector report the finishing up event as handled, which is how
        // onInterceptTouchEvent recognises a tap.
        return true;
      }

      @Override
      public void onLongPress(MotionEvent e)
      {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null && clickListener != null)
        {
          int position = recyclerView.getChildAdapterPosition(child);
          // NO_POSITION comes back for a row whose adapter data has changed or that is being
          // removed, and such rows are skipped.
          if (position != RecyclerView.NO_POSITION)
          {
            clickListener.onLongClick(child, position);
          }
        }
      }
    });
  }

  @Override
  public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e)
  {
    boolean isSingleTap = gestureDetector.onTouchEvent(e);
    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
    if (isSingleTap && child != null && clickListener != null)
    {
      int position = recyclerView.getChildAdapterPosition(child);
      if (position != RecyclerView.NO_POSITION)
      {
        clickListener.onClick(child, position);
      }
    }
    // Returning false leaves every event to the list and its children.
    return false;
  }

  @Override
  public void onTouchEvent(RecyclerView recyclerView, MotionEvent e)
  {
  }

  @Override
  public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept)
  {
  }

  public interface RecyclerClickListener
  {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
  }
}
