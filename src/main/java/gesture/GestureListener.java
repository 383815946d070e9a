/*
 * Callbacks that receive the scale, fling and drag events produced by the touch detector.
 */
package gesture;

interface GestureListener {
    void onScale(float scaleFactor, float fx, float fy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onDrag(float dx, float dy);
}
