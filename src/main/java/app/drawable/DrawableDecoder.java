package app.drawable;

import android.graphics.drawable.Drawable;

import app.imaging.i_2;
import app.imaging.k_2;

import q2.v_2;

public class DrawableDecoder implements k_2<Drawable, Drawable> {

    /**
     * Width, height and options are ignored, and the drawable is wrapped unchanged.
     */
    @Override
    public v_2<Drawable> b(Drawable source, int width, int height, i_2 options) {
        return DrawableResource.create(source);
    }

    /**
     * Every source is accepted.
     */
    @Override
    public boolean a(Drawable source, i_2 options) {
        return true;
    }
}
