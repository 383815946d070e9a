package app.drawable;

import android.graphics.drawable.Drawable;

import q2.v_2;
import app.drawable.b_2;

final class DrawableResource extends b_2<Drawable> {
    private DrawableResource(Drawable drawable) {
        super(drawable);
    }

    static v_2<Drawable> create(Drawable drawable) {
        // A null drawable gives a null resource rather than an empty wrapper.
        return drawable != null ? new DrawableResource(drawable) : null;
    }

    @Override
    public int b() {
        // Four bytes per pixel, so 100x50 gives 20,000. The result is never below 1.
        return Math.max(1, a.getIntrinsicWidth() * a.getIntrinsicHeight() * 4);
    }

    @Override
    public Class<Drawable> c() {
        return (Class<Drawable>) a.getClass();
    }

    @Override
    public void a() {
    }
}
