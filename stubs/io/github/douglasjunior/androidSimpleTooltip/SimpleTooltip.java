// Stand-in for io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip (android-simple-tooltip is served only by
// JitPack, not by Maven Central): a PopupWindow with the text on a rounded background and an arrow towards the anchor
// view, placed on the side that gravity names. Only the Builder members that app.util.TooltipHelper calls.
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SimpleTooltip {
    // Arrow directions, as the library numbers them: the side of the tooltip the arrow points to.
    public static final int ARROW_LEFT = 0;
    public static final int ARROW_TOP = 1;
    public static final int ARROW_RIGHT = 2;
    public static final int ARROW_BOTTOM = 3;
    public static final int ARROW_AUTO = 4;

    private final Builder builder;
    private PopupWindow popup;
    private PopupWindow overlay;

    private SimpleTooltip(Builder builder) {
        this.builder = builder;
    }

    /**
     * Shows the tooltip beside the anchor view. A touch inside closes it; a touch outside closes it
     * too unless the tooltip is modal.
     */
    public void show() {
        final Context context = builder.context;
        final float density = context.getResources().getDisplayMetrics().density;
        final int padding = (int) (8 * density);
        final int arrowSize = (int) (10 * density);

        TextView textView = new TextView(context);
        textView.setText(builder.text);
        textView.setTextColor(builder.textColor);
        textView.setPadding(padding, padding, padding, padding);
        if (builder.maxWidth > 0) {
            textView.setMaxWidth(builder.maxWidth);
        }
        GradientDrawable background = new GradientDrawable();
        background.setColor(builder.backgroundColor);
        background.setCornerRadius(4 * density);
        textView.setBackground(background);

        int direction = builder.arrowDirection;
        if (direction == ARROW_AUTO) {
            direction = arrowDirectionFor(builder.gravity);
        }
        View arrow = new View(context);
        arrow.setBackground(new ArrowDrawable(builder.arrowColor, direction));

        boolean vertical = direction == ARROW_TOP || direction == ARROW_BOTTOM;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(vertical ? arrowSize * 2 : arrowSize, vertical ? arrowSize : arrowSize * 2);
        if (direction == ARROW_TOP || direction == ARROW_LEFT) {
            content.addView(arrow, arrowParams);
            content.addView(textView);
        } else {
            content.addView(textView);
            content.addView(arrow, arrowParams);
        }
        content.setOnClickListener(v -> dismiss());
        textView.setOnClickListener(v -> dismiss());

        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();

        int[] location = new int[2];
        builder.anchorView.getLocationOnScreen(location);
        int anchorX = location[0];
        int anchorY = location[1];
        int anchorWidth = builder.anchorView.getWidth();
        int anchorHeight = builder.anchorView.getHeight();
        int margin = (int) builder.margin;

        int x;
        int y;
        switch (builder.gravity) {
            case Gravity.TOP:
                x = anchorX + (anchorWidth - width) / 2;
                y = anchorY - height - margin;
                break;
            case Gravity.BOTTOM:
                x = anchorX + (anchorWidth - width) / 2;
                y = anchorY + anchorHeight + margin;
                break;
            case Gravity.START:
            case Gravity.LEFT:
                x = anchorX - width - margin;
                y = anchorY + (anchorHeight - height) / 2;
                break;
            case Gravity.END:
            case Gravity.RIGHT:
                x = anchorX + anchorWidth + margin;
                y = anchorY + (anchorHeight - height) / 2;
                break;
            default:
                x = anchorX + (anchorWidth - width) / 2;
                y = anchorY + (anchorHeight - height) / 2;
                break;
        }

        if (!builder.transparentOverlay) {
            // The overlay darkens everything behind the tooltip.
            overlay = new PopupWindow(new View(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            overlay.setBackgroundDrawable(new ColorDrawable(0x78000000));
            overlay.showAtLocation(builder.anchorView, Gravity.NO_GRAVITY, 0, 0);
        }

        popup = new PopupWindow(content, width, height);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(!builder.modal);
        popup.setFocusable(!builder.modal);
        if (builder.animated) {
            // Animated here only sets the toast window animation; in the library an animated
            // tooltip keeps sliding back and forth towards the anchor while it shows.
            popup.setAnimationStyle(android.R.style.Animation_Toast);
        }
        popup.setOnDismissListener(() -> {
            if (overlay != null) {
                overlay.dismiss();
                overlay = null;
            }
        });
        popup.showAtLocation(builder.anchorView, Gravity.NO_GRAVITY, x, y);
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    private static int arrowDirectionFor(int gravity) {
        switch (gravity) {
            case Gravity.TOP:
                return ARROW_BOTTOM;
            case Gravity.START:
            case Gravity.LEFT:
                return ARROW_RIGHT;
            case Gravity.END:
            case Gravity.RIGHT:
                return ARROW_LEFT;
            default:
                return ARROW_TOP;
        }
    }

    /**
     * A triangle filling its bounds, pointing to the side that direction names.
     */
    private static class ArrowDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int direction;

        ArrowDrawable(int color, int direction) {
            paint.setColor(color);
            this.direction = direction;
        }

        @Override
        public void draw(Canvas canvas) {
            float l = getBounds().left;
            float t = getBounds().top;
            float r = getBounds().right;
            float b = getBounds().bottom;
            Path path = new Path();
            switch (direction) {
                case ARROW_TOP:
                    path.moveTo(l, b);
                    path.lineTo((l + r) / 2, t);
                    path.lineTo(r, b);
                    break;
                case ARROW_LEFT:
                    path.moveTo(r, t);
                    path.lineTo(l, (t + b) / 2);
                    path.lineTo(r, b);
                    break;
                case ARROW_RIGHT:
                    path.moveTo(l, t);
                    path.lineTo(r, (t + b) / 2);
                    path.lineTo(l, b);
                    break;
                default:
                    path.moveTo(l, t);
                    path.lineTo((l + r) / 2, b);
                    path.lineTo(r, t);
                    break;
            }
            path.close();
            canvas.drawPath(path, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private CharSequence text;
        private int gravity = Gravity.BOTTOM;
        private int arrowDirection = ARROW_AUTO;
        private int backgroundColor = 0xFF303030;
        private int textColor = 0xFFFFFFFF;
        private int arrowColor = 0xFF303030;
        private int maxWidth;
        private float margin;
        private boolean animated;
        private boolean modal;
        private boolean transparentOverlay = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder arrowDirection(int arrowDirection) {
            this.arrowDirection = arrowDirection;
            return this;
        }

        public Builder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder arrowColor(int arrowColor) {
            this.arrowColor = arrowColor;
            return this;
        }

        /**
         * Takes a dimension resource.
         */
        public Builder maxWidth(int maxWidthRes) {
            this.maxWidth = context.getResources().getDimensionPixelSize(maxWidthRes);
            return this;
        }

        /**
         * Distance in pixels between the anchor and the tooltip; a negative one moves it over the
         * anchor.
         */
        public Builder margin(float margin) {
            this.margin = margin;
            return this;
        }

        public Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public Builder modal(boolean modal) {
            this.modal = modal;
            return this;
        }

        public Builder transparentOverlay(boolean transparentOverlay) {
            this.transparentOverlay = transparentOverlay;
            return this;
        }

        public SimpleTooltip build() {
            if (anchorView == null) {
                throw new IllegalArgumentException("Anchor view not specified.");
            }
            return new SimpleTooltip(this);
        }
    }
}
