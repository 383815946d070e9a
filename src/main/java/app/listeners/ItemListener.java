/*
 * Callback for an updated color envelope item, with a change flag.
 */
package app.listeners;

public interface ItemListener extends SyncEventLocalDB {
    void onItemUpdated(com.skydoves.colorpickerview.ColorEnvelope item, boolean haveChanges);
}
