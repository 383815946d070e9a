/*
 * Turns raw MotionEvents into scale, drag and fling callbacks on a GestureListener. Each event
 * goes first to a platform ScaleGestureDetector for pinch factors, then to a single-pointer
 * tracker. The tracker starts a drag once movement passes the touch slop, reports per-event
 * deltas, and on release measures velocity to decide on a fling. Pointer id, last position, drag
 * flag and VelocityTracker persist across events, so every event of a gesture must be fed in
 * order.
 */
package gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

class TouchGestureDetector {
    /**
     * Id of the followed pointer. activePointerIndex is that pointer's index within the latest
     * event and is recomputed after each event.
     */
    private int activePointerId = INVALID_POINTER_ID;
    private int activePointerIndex = 0;

    private final float minFlingVelocity;
    private final float touchSlop;

    private float lastX;
    private float lastY;
    private boolean dragging;

    private VelocityTracker velocityTracker;
    private GestureListener listener;

    private final ScaleGestureDetector scaleDetector;
    private static final int INVALID_POINTER_ID = -1;

    TouchGestureDetector(Context context, GestureListener listener) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
        this.listener = listener;

        final ScaleGestureDetector.OnScaleGestureListener mScaleListener =
                new ScaleGestureDetector.OnScaleGestureListener() {

                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float scaleFactor = detector.getScaleFactor();

                        // Returning false for a bad factor leaves ScaleGestureDetector
                        // accumulating span change until an event is accepted, so the listener
                        // never sees NaN or infinity.
                        if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor))
                            return false;

                        TouchGestureDetector.this.listener.onScale(scaleFactor,
                                detector.getFocusX(), detector.getFocusY());
                        return true;
                    }

                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector detector) {
                        return true;
                    }

                    @Override
                    public void onScaleEnd(ScaleGestureDetector detector) {
                    }
                };

        scaleDetector = new ScaleGestureDetector(context, mScaleListener);
    }

    /**
     * A stale or -1 index makes getX(int) throw; the fallback to getX() reports the first pointer
     * instead.
     */
    private float getActivePointerX(MotionEvent ev) {
        try {
            return ev.getX(activePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    private float getActivePointerY(MotionEvent ev) {
        try {
            return ev.getY(activePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    private boolean processTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                velocityTracker = VelocityTracker.obtain();
                if (null != velocityTracker) {
                    velocityTracker.addMovement(ev);
                }

                lastX = getActivePointerX(ev);
                lastY = getActivePointerY(ev);

                dragging = false;
                break;

            case MotionEvent.ACTION_MOVE: {
                final float x = getActivePointerX(ev);
                final float y = getActivePointerY(ev);
                // Before a drag starts, lastX and lastY stay at the down point, so the slop test
                // uses total distance. With a slop of 8 px, a move of (3, 4) is 5 px and is
                // ignored. A later (6, 8) is 10 px, which starts the drag and reports that whole
                // delta.
                final float dx = x - lastX, dy = y - lastY;

                if (!dragging) {
                    dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }

                if (dragging) {
                    listener.onDrag(dx, dy);
                    lastX = x;
                    lastY = y;

                    // Only moves after the slop is crossed feed the tracker, so fling velocity
                    // reflects the drag itself.
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP:
                activePointerId = INVALID_POINTER_ID;

                if (dragging) {
                    if (null != velocityTracker) {
                        lastX = getActivePointerX(ev);
                        lastY = getActivePointerY(ev);

                        velocityTracker.addMovement(ev);
                        // A unit of 1000 gives pixels per second, matching the scaled minimum
                        // fling velocity.
                        velocityTracker.computeCurrentVelocity(1000);

                        final float vX = velocityTracker.getXVelocity(),
                                vY = velocityTracker.getYVelocity();

                        if ((Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity)) {
                            // Fires when either axis is fast enough, and passes the velocities
                            // negated.
                            listener.onFling(lastX, lastY, -vX, -vY);
                        }
                    }
                }

                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                activePointerId = INVALID_POINTER_ID;
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex = ev.getActionIndex();
                final int pointerId = ev.getPointerId(pointerIndex);

                if (pointerId == activePointerId) {
                    // When the followed finger lifts, tracking moves to the other of the first two
                    // pointers. Resetting the last position to that pointer keeps the next delta
                    // from jumping.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newPointerIndex);
                    lastX = ev.getX(newPointerIndex);
                    lastY = ev.getY(newPointerIndex);
                }
                break;
        }

        // With no active pointer this looks up id 0. If that id is absent, findPointerIndex yields
        // -1, which the getters' fallback handles.
        activePointerIndex = ev.findPointerIndex(activePointerId != INVALID_POINTER_ID ? activePointerId : 0);
        return true;
    }

    public boolean isDragging() {
        return dragging;
    }

    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    /**
     * An IllegalArgumentException from either detector is swallowed, and the event still counts as
     * consumed.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            scaleDetector.onTouchEvent(ev);
            return processTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return true;
        }
    }
}
