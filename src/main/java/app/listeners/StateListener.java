/*
 * Callback for an integer state change, with a change flag.
 */
package app.listeners;

public interface StateListener extends SyncEventLocalDB {
    void onStateChanged(int state, boolean change);
}
