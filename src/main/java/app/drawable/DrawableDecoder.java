/*
 * Glide decoder that passes a Drawable through unchanged, wrapped by DrawableResource.create.
 * handles accepts every source, and the requested width, height and options are ignored.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

public class DrawableDecoder implements ResourceDecoder<Drawable, Drawable> {

    @Override
    public Resource<Drawable> decode(Drawable source, int width, int height, Options options) {
        // A null source yields a null resource, because create returns null for it.
        return DrawableResource.create(source);
    }

    @Override
    public boolean handles(Drawable source, Options options) {
        return true;
    }
}
