/*
 * Binds a paged screen under a CoordinatorLayout root: a ViewPager, finish, next and skip buttons,
 * four page indicator images and a loading spinner. inflate builds the tree and hands it to bind.
 * bind resolves nine child ids in order with ViewBindings.findChildViewById and throws on the
 * first missing one. The coordinator is not looked up; it is the bound view itself, cast and
 * stored twice.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.obletro.communication.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of R.layout.activity_sign_up. The four indicator views are fixed fields, so
 * adding a page indicator means adding a field, a lookup and a constructor parameter.
 */
public final class SignInActivityBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Found under R.id.container; the id does not carry the pager's name.
   */
  @NonNull
  public final ViewPager pager;

  @NonNull
  public final Button introFinishButton;

  /**
   * An ImageButton, unlike the finish and skip controls, which are plain Buttons.
   */
  @NonNull
  public final ImageButton introNextButton;

  @NonNull
  public final Button introSkipButton;

  @NonNull
  public final ImageView introIndicator0;

  @NonNull
  public final ImageView introIndicator1;

  @NonNull
  public final ImageView introIndicator2;

  @NonNull
  public final ImageView introIndicator3;

  @NonNull
  public final ProgressBar loadingProgress;

  /**
   * Same object as rootView; bind assigns both from the root, so getRoot() and this field are
   * interchangeable.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  private SignInActivityBinding(@NonNull CoordinatorLayout rootView, @NonNull ViewPager pager,
      @NonNull Button introFinishButton, @NonNull ImageButton introNextButton,
      @NonNull Button introSkipButton, @NonNull ImageView introIndicator0,
      @NonNull ImageView introIndicator1, @NonNull ImageView introIndicator2,
      @NonNull ImageView introIndicator3, @NonNull ProgressBar loadingProgress,
      @NonNull CoordinatorLayout coordinatorLayout) {
    this.rootView = rootView;
    this.pager = pager;
    this.introFinishButton = introFinishButton;
    this.introNextButton = introNextButton;
    this.introSkipButton = introSkipButton;
    this.introIndicator0 = introIndicator0;
    this.introIndicator1 = introIndicator1;
    this.introIndicator2 = introIndicator2;
    this.introIndicator3 = introIndicator3;
    this.loadingProgress = loadingProgress;
    this.coordinatorLayout = coordinatorLayout;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignInActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignInActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's own root comes back; parent only supplies layout
    // params when given.
    View root = inflater.inflate(R.layout.activity_sign_up, parent, false);
    // A true attachToParent needs a non-null parent, or addView is called on null and throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignInActivityBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so the lines after it know which id failed.
    int id;
    missingId: {
      // findChildViewById searches the root's children, so the root is taken by a cast further
      // down instead of by id.
      id = R.id.container;
      ViewPager pager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.intro_btn_finish;
      Button introBtnFinish = (Button) ViewBindings.findChildViewById(rootView, id);
      if (introBtnFinish == null) {
        break missingId;
      }

      id = R.id.intro_btn_next;
      ImageButton introBtnNext = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (introBtnNext == null) {
        break missingId;
      }

      id = R.id.intro_btn_skip;
      Button introBtnSkip = (Button) ViewBindings.findChildViewById(rootView, id);
      if (introBtnSkip == null) {
        break missingId;
      }

      id = R.id.intro_indicator_0;
      ImageView introIndicator0 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (introIndicator0 == null) {
        break missingId;
      }

      id = R.id.intro_indicator_1;
      ImageView introIndicator1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (introIndicator1 == null) {
        break missingId;
      }

      id = R.id.intro_indicator_2;
      ImageView introIndicator2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (introIndicator2 == null) {
        break missingId;
      }

      id = R.id.intro_indicator_3;
      ImageView introIndicator3 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (introIndicator3 == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      // A cast, not a lookup; a root of another class throws ClassCastException here after all
      // nine ids were found.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      return new SignInActivityBinding((CoordinatorLayout) rootView, pager, introBtnFinish,
          introBtnNext, introBtnSkip, introIndicator0, introIndicator1, introIndicator2,
          introIndicator3, loading, coordinatorLayout);
    }
    // Reached only by a break; e.g. a missing loading spinner leaves id at R.id.loading, whose
    // resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
