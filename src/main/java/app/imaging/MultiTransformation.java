package app.imaging;

import android.content.Context;

import androidx.annotation.NonNull;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collection;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

/**
 * A {@link Transformation} that applies a
 * collection of Transformations in the order of the array provided
 * from the caller.
 *
 * @param <T> The type of {@link Resource} that the transformations will transcode from.
 */
public class MultiTransformation<T> implements Transformation<T> {

    /**
     * Fixed at construction. This order is both the application order and the digest order.
     */
    private final Collection<? extends Transformation<T>> transformations;

    /**
     * Applies a collection of transformations in the order of the array.
     *
     * @param transformations A collection of I-input, I-output transformations to apply to an
     *                        Resource.
     */

    @SafeVarargs
    public MultiTransformation(@NonNull Transformation<T>... transformations) {
        // Empty varargs are rejected, since with no steps transform would just return its input.
        if (transformations.length == 0) {
            throw new IllegalArgumentException("MultiTransformation must contain at least one Transformation");
        }

        // The list is fixed-size and backed by the caller's array. equals and hashCode follow its
        // order, so [A, B] is not equal to [B, A].
        this.transformations = Arrays.asList(transformations);
    }

    @Override
    public Resource<T> transform(@NonNull Context context, @NonNull Resource<T> resource, int outWidth, int outHeight) {
        Resource<T> previous = resource;
        for (Transformation<T> transformation : transformations) {
            Resource<T> transformed = transformation.transform(context, previous, outWidth, outHeight);

            // Only intermediate results are recycled. The caller's input is kept, and so is a
            // result that the next step passed through unchanged, because it is still in use.
            if (previous != null
                    && !previous.equals(resource)
                    && !previous.equals(transformed)) {
                previous.recycle();
            }
            previous = transformed;
        }

        // This can be the input itself if every step returned its argument unchanged.
        return previous;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Each step feeds the digest in list order, so reordering the steps changes the digest.
        for (Transformation<T> transformation : transformations) {
            transformation.updateDiskCacheKey(messageDigest);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof MultiTransformation) {
            MultiTransformation<?> other = (MultiTransformation<?>) o;
            return this.transformations.equals(other.transformations);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return transformations.hashCode();
    }
}
