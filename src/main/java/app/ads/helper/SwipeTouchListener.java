/*
 * Turns touch streams into four direction callbacks: onTouch feeds each event to a
 * GestureDetector, whose inner listener classifies flings and calls the empty onSwipe hooks.
 * Subclasses override those hooks to act on a swipe.
 */
package app.ads.helper;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeTouchListener implements View.OnTouchListener {

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }

    public final GestureDetector detector;

    public SwipeTouchListener(Context context) {
        detector = new GestureDetector(context, new SwipeGestureListener());
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        public static final int SWIPE_THRESHOLD = 100;
        public static final int VELOCITY_THRESHOLD = 100;

        public SwipeGestureListener() {
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Consuming the down event keeps the view sending the rest of the gesture; without it
            // onFling would never fire.
            return true;
        }

        // Reports true only when a swipe was recognised and dispatched
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The dominant axis wins; a tie such as diffX 120 and diffY 120 goes to the
                // vertical branch.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    // Both distance over 100 px and speed over 100 px/s are needed; e.g. diffX
                    // -150, diffY 40, velocityX -300 gives onSwipeLeft.
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                        result = true;
                    }
                } else {
                    if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > VELOCITY_THRESHOLD) {

                        if (diffY > 0) {
                            onSwipeDown();
                        } else {
                            onSwipeUp();
                        }
                        result = true;
                    }
                }
            } catch (Exception exception) {
                // Any exception while reading the events is printed and the fling counts as no
                // swipe.
                exception.printStackTrace();
            }
            return result;
        }
    }
}
