/*
 * Gives the drawing screen typed access to its canvas, tool icons, opacity and width seek bars
 * with their preview circles, the send button and a nested color palette binding. inflate builds
 * the view tree from R.layout.activity_drawing and hands it to bind. bind resolves each required
 * child by id in a fixed order and delegates the palette subtree to ColorPaletteBinding.bind. It
 * returns an instance only when all fifteen children are present; the first missing id ends
 * binding with a NullPointerException naming that id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.obletro.communication.R;
import com.divyanshu.draw.widget.CircleView;
import com.divyanshu.draw.widget.DrawView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.viewbinding.ViewBindings;

public final class DrawingActivityBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleView circleViewOpacity;

  @NonNull
  public final CircleView circleViewWidth;

  /**
   * Not a view but a second binding over the palette child; the individual color images are
   * reached through its own fields.
   */
  @NonNull
  public final ColorPaletteBinding colorPalette;

  @NonNull
  public final ConstraintLayout drawTools;

  @NonNull
  public final DrawView drawView;

  @NonNull
  public final FloatingActionButton fabSendDrawing;

  @NonNull
  public final ImageView closeDrawingImage;

  @NonNull
  public final ImageView drawColorImage;

  @NonNull
  public final ImageView eraserImage;

  @NonNull
  public final ImageView opacityImage;

  @NonNull
  public final ImageView redoImage;

  @NonNull
  public final ImageView undoImage;

  @NonNull
  public final ImageView widthImage;

  @NonNull
  public final SeekBar opacitySeekBar;

  @NonNull
  public final SeekBar widthSeekBar;

  /**
   * Private so instances come only from bind, once every child has been found; arguments are
   * positional and must match the order of the call at the end of bind.
   */
  private DrawingActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleView circleViewOpacity, @NonNull CircleView circleViewWidth,
      @NonNull ColorPaletteBinding colorPalette, @NonNull ConstraintLayout drawTools,
      @NonNull DrawView drawView, @NonNull FloatingActionButton fabSendDrawing,
      @NonNull ImageView closeDrawingImage, @NonNull ImageView drawColorImage,
      @NonNull ImageView eraserImage, @NonNull ImageView opacityImage,
      @NonNull ImageView redoImage, @NonNull ImageView undoImage, @NonNull ImageView widthImage,
      @NonNull SeekBar opacitySeekBar, @NonNull SeekBar widthSeekBar) {
    this.rootView = rootView;
    this.circleViewOpacity = circleViewOpacity;
    this.circleViewWidth = circleViewWidth;
    this.colorPalette = colorPalette;
    this.drawTools = drawTools;
    this.drawView = drawView;
    this.fabSendDrawing = fabSendDrawing;
    this.closeDrawingImage = closeDrawingImage;
    this.drawColorImage = drawColorImage;
    this.eraserImage = eraserImage;
    this.opacityImage = opacityImage;
    this.redoImage = redoImage;
    this.undoImage = undoImage;
    this.widthImage = widthImage;
    this.opacitySeekBar = opacitySeekBar;
    this.widthSeekBar = widthSeekBar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static DrawingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's own root rather than the parent;
    // passing parent still lets LayoutInflater build matching layout params for the root.
    View root = inflater.inflate(R.layout.activity_drawing, parent, false);
    // The root is added by hand here, which requires a non-null parent whenever attachToParent is
    // true; with a null parent addView is called on null and throws.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind performs the id checks, so a layout missing a required view fails right at inflation
    // rather than on first use of a field.
    return bind(root);
  }

  @NonNull
  public static DrawingActivityBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the code after the block can read the last id that was
    // tried.
    int id;
    missingId: {
      id = R.id.circle_view_opacity;
      CircleView circleViewOpacity = (CircleView) ViewBindings.findChildViewById(rootView, id);
      if (circleViewOpacity == null) {
        break missingId;
      }

      id = R.id.circle_view_width;
      CircleView circleViewWidth = (CircleView) ViewBindings.findChildViewById(rootView, id);
      if (circleViewWidth == null) {
        break missingId;
      }

      id = R.id.draw_color_palette;
      // Fetched as a plain View because ColorPaletteBinding.bind does its own cast of the palette
      // root.
      View drawColorPalette = ViewBindings.findChildViewById(rootView, id);
      if (drawColorPalette == null) {
        break missingId;
      }

      // Runs before draw_tools is checked. If a palette image is missing, the exception comes from
      // ColorPaletteBinding and names that image's id, and none of this method's remaining lookups
      // run.
      ColorPaletteBinding colorPaletteBinding = ColorPaletteBinding.bind(drawColorPalette);

      id = R.id.draw_tools;
      ConstraintLayout drawTools = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (drawTools == null) {
        break missingId;
      }

      id = R.id.draw_view;
      DrawView drawView = (DrawView) ViewBindings.findChildViewById(rootView, id);
      if (drawView == null) {
        break missingId;
      }

      id = R.id.fab_send_drawing;
      FloatingActionButton fabSendDrawing = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (fabSendDrawing == null) {
        break missingId;
      }

      id = R.id.image_close_drawing;
      ImageView closeDrawingImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeDrawingImage == null) {
        break missingId;
      }

      id = R.id.image_draw_color;
      ImageView drawColorImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (drawColorImage == null) {
        break missingId;
      }

      id = R.id.image_draw_eraser;
      ImageView eraserImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (eraserImage == null) {
        break missingId;
      }

      id = R.id.image_draw_opacity;
      ImageView opacityImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (opacityImage == null) {
        break missingId;
      }

      id = R.id.image_draw_redo;
      ImageView redoImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (redoImage == null) {
        break missingId;
      }

      id = R.id.image_draw_undo;
      ImageView undoImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (undoImage == null) {
        break missingId;
      }

      id = R.id.image_draw_width;
      ImageView widthImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (widthImage == null) {
        break missingId;
      }

      id = R.id.seekBar_opacity;
      SeekBar opacitySeekBar = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (opacitySeekBar == null) {
        break missingId;
      }

      id = R.id.seekBar_width;
      SeekBar widthSeekBar = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (widthSeekBar == null) {
        break missingId;
      }

      // The root itself is never looked up, only cast; a root that is not a ConstraintLayout
      // throws ClassCastException after all lookups have succeeded.
      return new DrawingActivityBinding((ConstraintLayout) rootView, circleViewOpacity,
          circleViewWidth, colorPaletteBinding, drawTools, drawView, fabSendDrawing,
          closeDrawingImage, drawColorImage, eraserImage, opacityImage, redoImage, undoImage,
          widthImage, opacitySeekBar, widthSeekBar);
    }
    // Reached only by a break. For example, if draw_view is missing, id is R.id.draw_view and its
    // resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
