package app.ads.helper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A GLSurfaceView that forwards touch-down events to a listener
 */
public class TouchGLSurfaceView extends GLSurfaceView implements View.OnTouchListener {

    public interface TouchListener {
        void onTouchAt(MotionEvent event, int width, int height);  // event plus the width and height of the touched view
    }

    /**
     * Constructor of this class
     *
     * @param context context to use
     */
    public TouchGLSurfaceView(Context context) {
        // Passes null attributes, so both constructors go through the one that registers this view
        // as its own touch listener.
        this(context, null);
    }

    /**
     * This method is called when a user touch the screen
     *
     * @param v     the GLSurfaceView that received the touch
     * @param event the event that occurred
     * @return always false, so the event is not consumed
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // getActionMasked drops the pointer index. Only the first finger's ACTION_DOWN is
        // forwarded; later fingers arrive as ACTION_POINTER_DOWN and are ignored.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (this.touchListener != null) {
                    touchListener.onTouchAt(event, v.getWidth(), v.getHeight());
                }
                break;
            case MotionEvent.ACTION_UP:
                return false;
        }
        // Returning false leaves every event unconsumed, so the view's own onTouchEvent still
        // runs.
        return false;
    }

    /**
     * This method set a listener for touch on this gl surface view
     *
     * @param touchListener the listener to notify, or null to notify none
     */
    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public TouchListener touchListener;

    /**
     * Constructor of this class
     *
     * @param context The context to use
     * @param attrs   The set of attributes for this opengl surface
     */
    public TouchGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }
}
