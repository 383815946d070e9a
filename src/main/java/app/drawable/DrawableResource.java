/*
 * Glide resource wrapper for any Drawable. create maps null to null, getSize estimates memory from
 * intrinsic size, and recycle frees nothing.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Resource;

final class DrawableResource extends com.bumptech.glide.load.resource.drawable.DrawableResource<Drawable> {
    private DrawableResource(Drawable drawable) {
        super(drawable);
    }

    static Resource<Drawable> create(Drawable drawable) {
        return drawable != null ? new DrawableResource(drawable) : null;
    }

    @Override
    public int getSize() {
        // Estimates 4 bytes per pixel: a 10×20 drawable gives 800; a width of -1 with a height of
        // 20 gives -80, which the max clamps to 1.
        return Math.max(1, drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4);
    }

    @Override
    public Class<Drawable> getResourceClass() {
        // Reports the drawable's runtime class through an unchecked cast rather than the Drawable
        // base class.
        return (Class<Drawable>) drawable.getClass();
    }

    @Override
    public void recycle() {
    }
}
