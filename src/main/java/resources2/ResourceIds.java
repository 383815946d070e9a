/*
 * Holds one int resource id, set once in a static initializer.
 */
package resources2;

public final class ResourceIds {
    public static final int resourceId;
    static {
        resourceId = 2131363128;
    }
}
