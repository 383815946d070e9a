package app.listeners;

/**
 * The common base of ItemListener and StateListener. No caller uses a member of it.
 */
public interface SyncEventLocalDB {
}
