// Stand-in for the support library's android.support.v4.util.SparseArrayCompat (com.android.support:support-v4 is
// not served at the version material-calendarview 1.4.3 needs): AndroidX's SparseArrayCompat under the old name.
package android.support.v4.util;

public class SparseArrayCompat<E> extends androidx.collection.SparseArrayCompat<E> {
}
