/*
 * Wraps the sign-in layout, whose RelativeLayout root is the only view it holds and the one
 * getRoot returns. inflate creates the layout and passes it to bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obletro.communication.R;

public final class SignInBinding {
  @NonNull
  private final RelativeLayout rootView;

  private SignInBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignInBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToRoot) {
    // Inflated with attachToRoot false so the inflater returns the layout's own root, which bind
    // needs; attaching is then done by addView when asked.
    View root = inflater.inflate(R.layout.layout_sign_in, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignInBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SignInBinding((RelativeLayout) rootView);
  }
}
