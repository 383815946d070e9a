// Stand-in for the support library's android.support.v4.view.PagerAdapter (see ViewPager beside it): AndroidX's
// PagerAdapter under the old name that material-calendarview 1.4.3 extends.
package android.support.v4.view;

public abstract class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {
}
