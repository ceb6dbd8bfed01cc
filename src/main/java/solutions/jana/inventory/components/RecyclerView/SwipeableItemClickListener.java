/*
 * Watches every touch that reaches a RecyclerView without taking it over. A horizontal drag on a
 * row becomes a swipe that hides the row layout and shows an options layout, and a tap gives the
 * row a short pressed highlight. handleTouchEvent tracks one gesture at a time in the down* fields
 * and a VelocityTracker, decides on each move whether the finger is swiping or scrolling, and
 * judges on lift whether the swipe went far enough. Open swipes are recorded in swipedItems:
 * swipeItem adds entries, cancelItemSwipe removes them, and both report to the fragment through
 * ISwipeableListItem callbacks. The fragment's swipe mode decides whether other open swipes close
 * and whether a swipe closes itself after a timeout.
 */
package solutions.jana.inventory.components.RecyclerView;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import solutions.jana.inventory.R;
import solutions.jana.inventory.behaviors.IClickableListItem;
import solutions.jana.inventory.behaviors.ISwipeableListItem;
import solutions.jana.inventory.layoutAdapters.ListAdapterBase;
import solutions.jana.inventory.models.DbModelBase;
import solutions.jana.inventory.utils.DateTimeHelper;

public class SwipeableItemClickListener implements RecyclerView.OnItemTouchListener {
    private final IClickableListItem clickableListItemFragment;
    private final ListAdapterBase listAdapter;
    private final boolean isSwipeableList;
    private final GestureDetector clickGestureDetector;
    /**
     * Used for hit testing, adapter and layout positions, and the cached width; it must be the
     * same RecyclerView this listener is attached to.
     */
    private RecyclerView mRecyclerView;

    /**
     * Stores the collaborators and builds a gesture detector whose tap handler highlights the
     * tapped row, then after DELAY_MILLIS clears the highlight and, for a normal row tap, closes
     * every open swipe with ITEM_CLICK.
     */
    public SwipeableItemClickListener(final RecyclerView recyclerView,
                                      final ListAdapterBase adapter,
                                      final IClickableListItem clickableListItem) {
        Log.d(TAG, "SwipeableItemClickListener: SwipeableItemClickListener construct");
        this.listAdapter = adapter;
        this.clickableListItemFragment = clickableListItem;
        this.mRecyclerView = recyclerView;
        this.isSwipeableList = true;
        if (recyclerView.getContext() == null) {
            Log.d(TAG, "SwipeableItemClickListener: recycler get context null");
        }

        this.clickGestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {

                // onSingleTapUp runs inside clickGestureDetector.onTouchEvent, so this flag is
                // true only from the tapping up event until the next intercepted event clears it.
                SwipeableItemClickListener.this.singleTabUp = true;
                Log.d(TAG, "onSingleTapUp: started");
                // Raw screen coordinates are passed; getDownView converts them to coordinates
                // relative to the RecyclerView.
                final View pressedView = getDownView(event.getRawX(), event.getRawY());
                if (pressedView != null) {
                    // A row whose row layout is hidden is currently showing its options, so it
                    // gets no pressed highlight; rows without that layout are always highlighted.
                    final View fgView = pressedView.findViewById(R.id.list_item_row_layout);
                    if (fgView == null) {
                        pressedView.setPressed(true);
                    }
                    else {
                        if (fgView.getVisibility() == View.VISIBLE) {
                            pressedView.setPressed(true);
                        }
                        else {
                            pressedView.setPressed(false);
                        }
                    }
                    // Posting keeps the highlight visible for DELAY_MILLIS, which is 300 * 2 / 3 =
                    // 200 ms, before the click is handled.
                    pressedView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pressedView.setPressed(false);
                            if (clickableListItemFragment != null)
                            {
                                // touchOnSwipedItem is read when the runnable runs;
                                // handleTouchEvent has already set it for this up event, because
                                // onInterceptTouchEvent calls it before the detector.
                                if (SwipeableItemClickListener.this.touchOnSwipedItem){
                                    // touch on a swiped item: no click action
                                }
                                else // normal click on a non swiped item
                                {


                                    // Only a tap on a row whose row layout is showing closes open
                                    // swipes; taps on an open options layout leave them alone.
                                    if (fgView != null && fgView.getVisibility() == View.VISIBLE)
                                    {
                                        // we might have a swipe layout visible - so cancel all swipes
                                        SwipeableItemClickListener.this.cancelAllItemsSwipe(SwipeableItemClickListener.SwipeCancellationReason.ITEM_CLICK);

                                        DbModelBase theItem = getItem(pressedView);
                                        int itemIndex = recyclerView.getChildAdapterPosition(pressedView);

                                    }
                                }
                            }

                        }
                    }, DELAY_MILLIS);
                }
                return false;
            }
        });


    }


    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // This order matters: handleTouchEvent must compute touchOnSwipedItem on ACTION_UP before
        // the detector fires onSingleTapUp for the same event.
        handleTouchEvent(e);


        singleTabUp = false;
        clickGestureDetector.onTouchEvent(e);

        // Always returning false means this listener only observes; the RecyclerView keeps
        // handling scrolling itself.
        return false;

    }

    /**
     * Maps a row view to its adapter item; a negative adapter position, such as for a view no
     * longer bound, yields null instead of an index error.
     */
    private DbModelBase getItem(final View itemView) {
        DbModelBase theItem = null;
        if (itemView != null) {
            int positionOfDataItem = mRecyclerView.getChildAdapterPosition(itemView);
            if (positionOfDataItem >= 0) {
                theItem = listAdapter.getItem(positionOfDataItem);
            }
        }
        return theItem;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }

    public enum SwipeDirection {
        SWIPE_LEFT, SWIPE_RIGHT
    }

    public enum SwipeCancellationReason {
        UNDO,
        SCROLL_UP_DOWN,
        TIMEOUT,
        SINGLE_SWIPE,
        CANCELED_BY_OS,
        CANCELED_BY_USER,
        INVALID_SWIPE,
        ITEM_CLICK
    }

    public enum SwipeMode {
        NONE,
        SINGLE_SWIPE,
        MULTI_SWIPE
    }

    private static final String TAG = "SwipeableItemClickLst";
    private static final long ANIMATION_FAST = 300;
    /**
     * A swipe made in MULTI_SWIPE mode closes itself this many milliseconds after it opened.
     */
    private static final long SWIPE_TIME_OUT_MULTI = 3000;
    private static final long DELAY_MILLIS = (long) ANIMATION_FAST * 2 / (long) 3;
    /**
     * One entry per open swipe, found by comparing row views; entries are added only by swipeItem
     * and removed by cancelItemSwipe.
     */
    private ArrayList<SwipedItem> swipedItems = new ArrayList<SwipedItem>();
    /**
     * True when the last lift happened on a row that is recorded as swiped and whose options
     * layout is visible; the tap handler then skips the click.
     */
    private boolean touchOnSwipedItem = false;
    /**
     * Raw screen coordinates of the last ACTION_DOWN; moves and lifts measure their deltas from
     * here.
     */
    private float downX = 0;
    private float downY = 0;
    private View downView = null;
    /**
     * Adapter position of downView, reset to ListView.INVALID_POSITION after each gesture so a
     * stale index is never reused.
     */
    private int downIndex;
    private int viewWidth = 1; // 1 and not 0 to prevent dividing by zero
    private VelocityTracker velocityTracker = null;
    /**
     * isSwiping and isScrolling describe the current gesture only; they are set during ACTION_MOVE
     * and cleared on ACTION_UP and ACTION_CANCEL.
     */
    private boolean isSwiping = false;
    private boolean isScrolling = false;

    /**
     * Runs for every intercepted event and returns false; the return value is not used by the
     * caller.
     */
    private boolean handleTouchEvent(MotionEvent motionEvent) {
        //must add this check else for wrapped layout widths of say a row, this will be 0
        //or 1 or some small number on first motion event !!!
        if (viewWidth < 2) {
            // Once the RecyclerView reports a width of at least 2 pixels, that value is kept and
            // reused for all later events.
            viewWidth = mRecyclerView.getWidth();
        }

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {

                // A VelocityTracker is obtained only when the touch lands on a row, so MOVE and UP
                // do nothing for touches in gaps between rows.
                downX = motionEvent.getRawX();
                downY = motionEvent.getRawY();
                downView = getDownView(downX, downY);
                if (downView != null) {
                    downIndex = mRecyclerView.getChildAdapterPosition(downView);
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(motionEvent);

                }

            }
            break;

            case MotionEvent.ACTION_UP: {
                // Cleared first so that a lift outside any row, which breaks out just below,
                // leaves no stale value for the tap runnable.
                touchOnSwipedItem = false;
                if (velocityTracker == null || downView == null) {
                    break;
                }

                final View swipeLayout = downView.findViewById(R.id.list_item_swipe_layout);
                velocityTracker.addMovement(motionEvent);
                // The units argument of 1000 gives velocities in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                touchOnSwipedItem = (clickableListItemFragment instanceof ISwipeableListItem)
                        && isItemSwiped(downView)
                        && swipeLayout != null && swipeLayout.getVisibility() == View.VISIBLE;

                // In SINGLE_SWIPE or NONE mode, lifting anywhere except on an open swipe closes
                // every open swipe; MULTI_SWIPE keeps them open.
                if ((clickableListItemFragment instanceof ISwipeableListItem)
                        && ((ISwipeableListItem) clickableListItemFragment).getSwipeMode() != SwipeMode.MULTI_SWIPE
                        && getSwipedItemsCount() > 0
                        && !touchOnSwipedItem) {
                    cancelAllItemsSwipe(SwipeCancellationReason.SINGLE_SWIPE);
                }

                float deltaX = motionEvent.getRawX() - downX;
                float deltaY = motionEvent.getRawY() - downY;
                float velocityY = Math.abs(velocityTracker.getYVelocity());
                Log.d(TAG, "handleTouchEvent: y velocity=" + velocityY);
                // A fast vertical fling counts as scrolling. Example: at more than 2000 px/s, with
                // deltaX 200 and deltaY 60, 60 is greater than 200 / 4 = 50, so all swipes close.
                if (velocityY > 2.0f * 1000.0f) {
                    if (Math.abs(deltaY) > Math.abs(deltaX) / 4) {
                        //TODO perhaps cancel current swipe only if !isSwiping and !multiswipe ?
                        cancelAllItemsSwipe(SwipeCancellationReason.SCROLL_UP_DOWN);
                    }
                }

                boolean swipeRight;
                boolean isAValidSwipe;

                // viewWidth / 3 uses integer division, so on a 1080 px list the finger must travel
                // more than 360 px sideways, and MOVE must already have set isSwiping.
                if (Math.abs(deltaX) > viewWidth / 3 && isSwiping) {
                    swipeRight = deltaX > 0;
                    isAValidSwipe = true;
                }
                else {
                    swipeRight = false;
                    isAValidSwipe = false;
                }

                // A right swipe on an open row closes it with UNDO and reports SWIPE_RIGHT with a
                // fresh SwipedItem. A right swipe on a closed row snaps back as INVALID_SWIPE. A
                // left swipe opens a closed row, and a left swipe on an open row does nothing.
                if (isAValidSwipe && downIndex != ListView.INVALID_POSITION
                        && (clickableListItemFragment instanceof ISwipeableListItem)
                        && ((ISwipeableListItem) clickableListItemFragment).getSwipeMode() != SwipeMode.NONE) {
                    Log.d(TAG, "handleTouchEvent: full swipe left or right");
                    if (swipeRight) {
                        if (swipeLayout != null && swipeLayout.getVisibility() == View.VISIBLE) {
                            cancelItemSwipe(downView,SwipeCancellationReason.UNDO);
                            ((ISwipeableListItem) clickableListItemFragment).onListItemSwipe(
                                    new SwipedItem(downView),
                                    SwipeDirection.SWIPE_RIGHT);
                        }
                        else {
                            // back track a bit and ignore this swipe
                            cancelItemSwipe(downView,SwipeCancellationReason.INVALID_SWIPE);

                        }
                    }
                    else {
                        // swipe Left
                        if (swipeLayout != null && swipeLayout.getVisibility() != View.VISIBLE) {
                            swipeItem(downView);
                        }

                    }
                }
                else if ( (!isAValidSwipe && !touchOnSwipedItem) || downIndex == ListView.INVALID_POSITION
                        || !(clickableListItemFragment instanceof ISwipeableListItem)
                        || ((clickableListItemFragment instanceof ISwipeableListItem)
                        && ((ISwipeableListItem) clickableListItemFragment).getSwipeMode() == SwipeMode.NONE)) {
                    Log.d(TAG, "handleTouchEvent: not a valid swipe or item");
                    cancelItemSwipe(downView,SwipeCancellationReason.INVALID_SWIPE);

                }


                //kill the swipe velocity tracker
                velocityTracker.recycle();
                // The per-gesture state is reset so the next ACTION_DOWN starts clean.
                velocityTracker = null;
                downX = 0;
                downY = 0;
                downView = null;
                downIndex = ListView.INVALID_POSITION;

                isSwiping = false;
                isScrolling = false;
            }
            break;

            // The system took the gesture away; a row being dragged snaps back with
            // CANCELED_BY_OS, while rows already open stay open.
            case MotionEvent.ACTION_CANCEL: {
                if (downView != null && isSwiping) {
                    //cancel swipe current row
                    cancelItemSwipe(downView,SwipeCancellationReason.CANCELED_BY_OS);

                }
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                downX = 0;
                downY = 0;
                downView = null;
                downIndex = ListView.INVALID_POSITION;

                isSwiping = false;
                isScrolling = false;
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                //this ensures we do not invoke velocitytracker when null
                if (velocityTracker == null || downView == null) {
                    break;
                }

                // MOVE events are fed to the tracker so the velocity computed on lift covers the
                // whole drag.
                velocityTracker.addMovement(motionEvent);
                float deltaX = motionEvent.getRawX() - downX;
                float deltaY = motionEvent.getRawY() - downY;
                // Example: on a 1000 px wide row, swiping starts after more than 200 px sideways
                // with vertical travel below half the sideways travel.
                int minSwipeDistance = downView.getWidth() / 5; //swipe threshold for swiping
                int minScrollDistance = downView.getHeight(); //swipe threshold for scrolling
                if (!isSwipeableList) {
                    isSwiping = false;
                    isScrolling = false;
                }
                else if (!isSwiping && Math.abs(deltaX) > minSwipeDistance && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    isSwiping = true;
                    isScrolling = false;
                }
                else if (!isSwiping && !isScrolling && Math.abs(deltaY) > minScrollDistance && Math.abs(deltaY) > Math.abs(deltaX) / 2) {
                    isScrolling = true;
                }

                // While swiping, the row follows the finger on every move; while scrolling, every
                // move closes all open swipes.
                if (isSwiping) {
                    // animate translation
                    swipeItemToCurrentTouchPosition(downView, motionEvent, minSwipeDistance);
                }
                else if (isScrolling) {
                    //list being scrolled, cancel all swipe/slideouts
                    cancelAllItemsSwipe(SwipeCancellationReason.SCROLL_UP_DOWN);
                }
            } //move event
            break;
            default: {

            }
            break;
        }
        return false;
    }


    /**
     * Record of one open swipe: the row view, its data item if one was found, and the time the
     * record was made, which the timeout check uses.
     */
    public class SwipedItem {
        private Date dateSwiped = new Date();
        private android.view.View view;
        private solutions.jana.inventory.models.DbModelBase item;

        /**
         * Looks the item up by layout position, not the adapter position that getItem uses; a
         * negative position leaves item null, and addItemToSwipedList then refuses to record it.
         */
        SwipedItem(View itemView) {
            view = itemView;
            item = null;
            if (itemView != null) {
                Log.d(TAG, "SwipedItem: downView id=" + Integer.toString(itemView.getId()));
                int swipedItemPosition = mRecyclerView.getChildLayoutPosition(itemView);
                Log.d(TAG, "SwipedItem: swipedItem downview null=" + Boolean.toString(itemView == null));
                Log.d(TAG, "SwipedItem: swipedItem index=" + Integer.toString(swipedItemPosition));
                if (swipedItemPosition >= 0) {
                    item = listAdapter.getItem(swipedItemPosition);
                }
                Log.d(TAG, "SwipedItem: swipedItem.item null=" + Boolean.toString(item == null));
            }
        }

        SwipedItem(View target, DbModelBase swipedItem) {
            view = target;
            item = swipedItem;
        }

        /**
         * Lets the fragment close this swipe itself, reported with CANCELED_BY_USER.
         */
        public void cancelSwipe() {

            SwipeableItemClickListener.this.cancelItemSwipe(view, SwipeCancellationReason.CANCELED_BY_USER);
        }

        public Date getDateSwiped() {
            return dateSwiped;
        }

        public solutions.jana.inventory.models.DbModelBase getItem() {
            return item;
        }

        public View getView() {
            return view;
        }

    }

    public boolean singleTabUp = false;
    /**
     * Opens a row: the options layout is shown and faded in, and the row layout is moved off to
     * the left and hidden, then the swipe is recorded and reported.
     */
    private void swipeItem(final View itemView) {
        if (itemView == null) {
            return;
        }
        final View dataItemView = itemView.findViewById(R.id.list_item_row_layout);
        final View swipeLayout = itemView.findViewById(R.id.list_item_swipe_layout);

        if (swipeLayout != null) {
            swipeLayout.setVisibility(View.VISIBLE);
        }

        if (dataItemView != null) {
            //swipe out
            dataItemView.animate()
                    .translationX(-dataItemView.getWidth())
                    .setDuration(ANIMATION_FAST)
                    .setListener(null);
            // GONE is set right after the animation is started, so the row hides at once; its
            // translation is reset only by cancelItemSwipe.
            dataItemView.setVisibility(View.GONE);
        }

        if (swipeLayout != null) {
            //swipe in the options container
            swipeLayout.animate()
                    .alpha(1.0f)
                    .setDuration(ANIMATION_FAST);
        }
        // The result can be null when no adapter item was found; the fragment callbacks still
        // receive it.
        SwipedItem item = addItemToSwipedList(itemView);
        // The buttons and summary text are looked up inside the options layout and handed to the
        // fragment to fill in before the swipe itself is reported.
        Button leftButton = (Button) swipeLayout.findViewById(R.id.left_button);
        Button rightButton = (Button) swipeLayout.findViewById(R.id.right_button);
        Button additionalButton = (Button) swipeLayout.findViewById(R.id.additional_button);
        TextView summaryText = (TextView) swipeLayout.findViewById(R.id.summary_text);
        ((ISwipeableListItem) clickableListItemFragment)
                .onListItemSwipeCustomizeOptionLayout(item, summaryText, leftButton, rightButton, additionalButton);
        ((ISwipeableListItem) clickableListItemFragment).onListItemSwipe(item, SwipeDirection.SWIPE_LEFT);

        //if multi swipe mode, dismiss the swipe view after a timeout
        if (((ISwipeableListItem) clickableListItemFragment).getSwipeMode() == SwipeMode.MULTI_SWIPE) {
            // Each timeout is tied to one swipe. If the view was swiped again since then, the age
            // check in cancelItemSwipe makes the older runnable do nothing: swiped at 0 and again
            // at 2000 ms, the first runnable fires at 3000 ms, finds an entry 1000 ms old and
            // returns.
            itemView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cancelItemSwipe(itemView, SwipeCancellationReason.TIMEOUT);
                }
            }, SWIPE_TIME_OUT_MULTI);
        }
    }

    /**
     * Makes the row follow the finger, minus the swipe threshold, so it starts moving from zero
     * rather than jumping. Example: threshold 200 and deltaX 250 give a translation of 50, and
     * deltaX -250 flips Leeway to -200, giving -50.
     */
    private void swipeItemToCurrentTouchPosition(View itemView, MotionEvent currentEvent, int Leeway) {
        if (itemView == null || currentEvent == null) {
            return;
        } else {

            final View dataItemView = itemView.findViewById(R.id.list_item_row_layout);
            final View swipeLayout = itemView.findViewById(R.id.list_item_swipe_layout);
            float deltaX = currentEvent.getRawX() - downX;
            if (!(deltaX > 0)) {
                Leeway = -Leeway;
            }
            // An open row is not dragged again; only closed rows follow the finger.
            if (swipeLayout != null && swipeLayout.getVisibility() == View.VISIBLE) {
                //we are already slid out, no line movement required here
            }
            else {
                if (dataItemView != null) {
                    dataItemView.setTranslationX(deltaX - Leeway);
                }
                // The alpha works out to |deltaX| / viewWidth clamped to 0..1; for example, a 270
                // px drag on a 1080 px list gives 0.25.
                if (swipeLayout != null) {
                    swipeLayout.setAlpha(1f - Math.max(0f, Math.min(1f,
                            1f - Math.abs(deltaX) / viewWidth)));
                }
            }
        }
    }

    /**
     * Restores a row and reports the cancel. Views that are not in swipedItems are still visually
     * restored, but no callback is made for them.
     */
    private void cancelItemSwipe(final View itemView, SwipeCancellationReason reason) {
        if (itemView == null) {
            return;
        }

        // Only TIMEOUT checks age: if any entry for this view is younger than
        // SWIPE_TIME_OUT_MULTI, the timer belongs to an earlier swipe and nothing happens.
        if (reason == SwipeCancellationReason.TIMEOUT) {
            //check cancel delay
            for (SwipedItem currentSwipedItem : swipedItems) {
                if (currentSwipedItem != null && currentSwipedItem.view != null && currentSwipedItem.view.equals(itemView)) {
                    long timeSpan =
                            DateTimeHelper.getTimeSpanMilliSeconds(currentSwipedItem.getDateSwiped(), new Date());
                    if (timeSpan < SWIPE_TIME_OUT_MULTI) {
                        //not yet timed out
                        return;
                    }
                }
            }
        }

        final View dataItemView = itemView.findViewById(R.id.list_item_row_layout);
        final View swipeLayout = itemView.findViewById(R.id.list_item_swipe_layout);

        // The options layout is hidden only when the row layout exists, so the two are always
        // swapped together.
        if (dataItemView != null) {
            if (swipeLayout != null) {
                swipeLayout.setVisibility(View.GONE);
            }
            dataItemView.setVisibility(View.VISIBLE);
            dataItemView.animate()
                    .translationX(0)
                    .setDuration(ANIMATION_FAST)
                    .setListener(null);
        }
        SwipedItem cancelledSwipedItem = removeItemFromSwipedList(itemView);
        // Entries are created only by swipeItem, which runs only for an ISwipeableListItem
        // fragment, so the cast holds whenever an entry is found.
        if (cancelledSwipedItem != null) {
            ((ISwipeableListItem) clickableListItemFragment).onListItemSwipeCancel(cancelledSwipedItem, reason);
        }
    }

    private void cancelAllItemsSwipe(SwipeCancellationReason reason) {
        // The views are copied first because cancelItemSwipe removes entries from swipedItems;
        // iterating that list directly while removing would throw ConcurrentModificationException.
        ArrayList<View> swipeItemsViews = getSwipeItemsViews();
        for (Object itemObj : swipeItemsViews) {
            if (itemObj != null && itemObj instanceof View) {
                View itemView = (View) itemObj;
                cancelItemSwipe(itemView, reason);
            }
        }
    }

    private ArrayList<View> getSwipeItemsViews() {
        ArrayList<View> result = new ArrayList<>();

        if (swipedItems == null) {
            return result;
        }
        for (SwipedItem currentSwipedItem : swipedItems) {
            if (currentSwipedItem != null && currentSwipedItem.view != null) {
                result.add(currentSwipedItem.view);
            }
        }
        return result;
    }

    /**
     * Converts screen coordinates to RecyclerView coordinates and returns the first attached child
     * whose hit rectangle contains the point, or null over padding or gaps.
     */
    private View getDownView(float touchX, float touchY) {
        Rect childRect = new Rect();
        final int childCount = mRecyclerView.getChildCount();
        int[] listViewCoordinates = new int[2];
        mRecyclerView.getLocationOnScreen(listViewCoordinates);
        int x = (int) touchX - listViewCoordinates[0];
        int y = (int) touchY - listViewCoordinates[1];
        View child;
        for (int i = 0; i < childCount; ++i) {
            child = mRecyclerView.getChildAt(i);
            child.getHitRect(childRect);
            if (childRect.contains(x, y)) {
                return child;
            }
        }
        return null;
    }

    /**
     * No check for an existing entry is made; the record is added only when an adapter item was
     * found for the view.
     */
    private SwipedItem addItemToSwipedList(View itemView) {
        SwipedItem swipedItem = new SwipedItem(itemView);
        if (swipedItem.item == null) {
            return null;
        }
        swipedItems.add(swipedItem);
        Log.d(TAG, "addItemToSwipedList: size=" + Integer.toString(swipedItems.size()));


        return swipedItem;
    }

    /**
     * Removes the first entry for this view and returns at once, which also avoids continuing the
     * for-each loop over a list that was just changed.
     */
    private SwipedItem removeItemFromSwipedList(View itemView) {
        if (itemView == null) {
            return null;
        }


        for (SwipedItem currentSwipedItem : swipedItems) {
            if (currentSwipedItem != null && currentSwipedItem.view != null && currentSwipedItem.view.equals(itemView)) {
                swipedItems.remove(currentSwipedItem);
                Log.d(TAG, "removeItemFromSwipedList: size=" + Integer.toString(swipedItems.size()));
                return currentSwipedItem;
            }
        }
        return null;
    }

    private View removeItemFromSwipedList(DbModelBase swipedItem) {
        if (swipedItem == null) {
            return null;
        }
        for (SwipedItem currentSwipedItem : swipedItems) {
            if (currentSwipedItem != null
                    && currentSwipedItem.item != null
                    && currentSwipedItem.item.equals(swipedItem)) {
                swipedItems.remove(currentSwipedItem);
                Log.d(TAG, "removeItemFromSwipedList: size=" + Integer.toString(swipedItems.size()));
                return currentSwipedItem.view;
            }
        }
        return null;
    }

    private boolean isItemSwiped(DbModelBase swipedItem) {
        if (swipedItem == null || swipedItems.size() <= 0) {
            return false;
        }
        for (SwipedItem currentSwipedItem : swipedItems) {
            if (currentSwipedItem != null
                    && currentSwipedItem.item != null
                    && currentSwipedItem.item.equals(swipedItem)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches by row view; an empty list or a null view returns false without looping.
     */
    private boolean isItemSwiped(View itemView) {
        if (itemView == null || swipedItems.size() <= 0) {
            return false;
        }
        for (SwipedItem currentSwipedItem : swipedItems) {
            if (currentSwipedItem != null && currentSwipedItem.view != null && currentSwipedItem.view.equals(itemView)) {

                return true;
            }
        }
        return false;
    }

    /**
     * Counts every recorded open swipe; handleTouchEvent uses it to decide whether a lift must
     * close open swipes.
     */
    public int getSwipedItemsCount() {
        return swipedItems.size();
    }



}
