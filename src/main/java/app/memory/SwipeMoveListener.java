/*
 * Receives an item's source and target adapter positions when it is dragged, and its position when
 * it is swiped away.
 */
package app.memory;

public interface SwipeMoveListener {
    boolean onMove(int fromPosition, int toPosition);

    void onSwiped(int position);
}
