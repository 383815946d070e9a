package app.image;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.GlideModule;
import com.google.firebase.storage.StorageReference;

import java.io.InputStream;

/**
 * Lets Glide load storage references through FirebaseImageLoader. Declared in the manifest, which
 * Glide reads when the app has no generated module.
 */
public class StorageGlideModule implements GlideModule {
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        registry.append(StorageReference.class, InputStream.class, new FirebaseImageLoader.FirebaseLoaderFactory());
    }
}
