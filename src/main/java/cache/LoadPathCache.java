/*
 * Lookups borrow one recycled key, fill it with the three classes and give it back after reading.
 * Stores always build a fresh key, because a key held in the map must not change after it is
 * stored. The map is read and written only under its own lock.
 */
package cache;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import androidx.collection.ArrayMap;
import com.bumptech.glide.util.MultiClassKey;

/**
 * Caches load paths by data, resource and transcode class. Combinations without a path
 * are stored as a shared empty path.
 */
public class LoadPathCache {
	private final ArrayMap<MultiClassKey, LoadPath<?, ?, ?>> loadPathMap = new ArrayMap<MultiClassKey, LoadPath<?, ?, ?>>();
	private static final LoadPath<?, ?, ?> EMPTY_PATH = new LoadPath(Object.class, Object.class, Object.class, Collections.singletonList(new DecodePath(Object.class, Object.class, Object.class, Collections.emptyList(), new UnitTranscoder(), null)), null);
	private final AtomicReference<MultiClassKey> recycledKey = new AtomicReference();

	/**
	 * Takes the recycled key if no other caller holds it, otherwise allocates a new one; either
	 * way it is overwritten with the requested classes.
	 */
	private MultiClassKey takeRecycledKey(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass) {
		MultiClassKey key = this.recycledKey.getAndSet(null);
		if(key == null) {
			key = new MultiClassKey();
		}

		key.set(dataClass, resourceClass, transcodeClass);
		return key;
	}
	
	
	public <Data, TResource, Transcode> LoadPath<Data, TResource, Transcode> getLoadPath(Class<Data> dataClass, Class<TResource> resourceClass, Class<Transcode> transcodeClass) {
		MultiClassKey key = this.takeRecycledKey(dataClass, resourceClass, transcodeClass);
		LoadPath loadPath;
		synchronized (this.loadPathMap) {
			loadPath = this.loadPathMap.get(key);
		}
		this.recycledKey.set(key);
		// Returns null for a triple that was never stored, and EMPTY_PATH for one stored without a
		// path, so isEmptyPath lets callers tell an unknown triple from one known to have no path.
		return loadPath;
	}
	
	
	public boolean isEmptyPath(LoadPath<?, ?, ?> path) {
		return LoadPathCache.EMPTY_PATH.equals(path);
	}
	
	public void putLoadPath(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass, LoadPath<?, ?, ?> path) {
		synchronized (loadPathMap) {
			loadPathMap.put(new MultiClassKey(dataClass, resourceClass, transcodeClass), path == null ? LoadPathCache.EMPTY_PATH : path);
		}
	}
}
