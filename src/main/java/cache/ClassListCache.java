/*
 * Caches one class list per model, resource and transcode class triple. Lookups reuse a single key
 * object instead of allocating one per call, and all map reads and writes lock on the map.
 */
package cache;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import androidx.collection.ArrayMap;
import com.bumptech.glide.util.MultiClassKey;

public class ClassListCache {
	private final AtomicReference<MultiClassKey> recycledKey = new AtomicReference();
	private final ArrayMap<MultiClassKey, List<Class<?>>> classListMap = new ArrayMap();

	public List<Class<?>> getClasses(Class<?> modelClass, Class<?> resourceClass, Class<?> transcodeClass) {
		// getAndSet hands the recycled key to one caller at a time, so a concurrent caller gets
		// null and builds its own key.
		MultiClassKey key = this.recycledKey.getAndSet(null);
		if(key == null) {
			key = new MultiClassKey(modelClass, resourceClass, transcodeClass);
		} else {
			key.set(modelClass, resourceClass, transcodeClass);
		}

		List classes;
		synchronized (this.classListMap) {
			classes = this.classListMap.get(key);
		}
		this.recycledKey.set(key);
		return classes;
	}

	public void putClasses(Class<?> modelClass, Class<?> resourceClass, Class<?> transcodeClass, List<Class<?>> classes) {
		synchronized (this.classListMap) {
			this.classListMap.put(new MultiClassKey(modelClass, resourceClass, transcodeClass), classes);
		}
	}
}
