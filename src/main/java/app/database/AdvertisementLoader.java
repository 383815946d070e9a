package app.database;

/**
 * The class whose lock NotificationDao.getLastIndex takes.
 */
final class AdvertisementLoader {
    private AdvertisementLoader() {
    }
}
