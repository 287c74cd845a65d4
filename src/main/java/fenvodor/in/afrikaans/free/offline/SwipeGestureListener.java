/*
 * Passes every touch to a GestureDetector and sorts a fling by its larger axis. The fling must
 * move at least 100 pixels along that axis, at a speed along it of at least 100, before one of the
 * four empty hooks runs. Subclasses override only the hooks they need.
 */
package fenvodor.in.afrikaans.free.offline;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Tells a view's horizontal and vertical swipes; override the directions you need. The touch is
 * not consumed, so taps and scrolling still reach the list or grid.
 */
public class SwipeGestureListener implements View.OnTouchListener {

    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;

    private final GestureDetector detector;

    public SwipeGestureListener(Context context) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector go on to report a fling for this
                // gesture.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
                // The detector can pass a null first event when it never saw the down.
                if (start == null) {
                    return false;
                }
                float dx = end.getX() - start.getX();
                float dy = end.getY() - start.getY();
                // When |dx| equals |dy| the vertical branch is taken. For example, a fling from x
                // 600 to x 100 on one y gives dx -500 and calls onSwipeLeft.
                if (Math.abs(dx) > Math.abs(dy)) {
                    // A fling that is too short or too slow is ignored and no hook runs.
                    if (Math.abs(dx) < SWIPE_DISTANCE || Math.abs(velocityX) < SWIPE_VELOCITY) {
                        return false;
                    }
                    if (dx > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                } else {
                    if (Math.abs(dy) < SWIPE_DISTANCE || Math.abs(velocityY) < SWIPE_VELOCITY) {
                        return false;
                    }
                    if (dy > 0) {
                        onSwipeDown();
                    } else {
                        onSwipeUp();
                    }
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        detector.onTouchEvent(event);
        // Returning false leaves the event to the view, even when a swipe was found.
        return false;
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }
}
