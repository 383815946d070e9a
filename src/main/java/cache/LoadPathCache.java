package cache;

import c3.g_2;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import app.collection.i_2;
import q2.t_2;
import s.a_2;

/**
 * Caches load paths by data, resource and transcode class. Combinations without a path
 * are stored as a shared empty path.
 */
public class LoadPathCache {
	/**
	 * Both the lookups and the puts lock this map.
	 */
	private final a_2<i_2, t_2<?, ?, ?>> loadPathMap = new a_2<i_2, t_2<?, ?, ?>>();
	/**
	 * Stands in for a combination known to have no load path, so a stored miss can be told apart
	 * through isEmptyPath.
	 */
	private static final t_2<?, ?, ?> EMPTY_PATH = new t_2(Object.class, Object.class, Object.class, Collections.singletonList(new q2.i_2(Object.class, Object.class, Object.class, Collections.emptyList(), new g_2(), null)), null);
	/**
	 * Holds at most one spare key; getAndSet(null) hands it to a single caller, so concurrent
	 * lookups never fill the same key.
	 */
	private final AtomicReference<i_2> recycledKey = new AtomicReference();

	private i_2 takeRecycledKey(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass) {
		i_2 key = this.recycledKey.getAndSet(null);
		if(key == null) {
			key = new i_2();
		}

		key.a(dataClass, resourceClass, transcodeClass);
		return key;
	}
	
	
	public <Data, TResource, Transcode> t_2<Data, TResource, Transcode> getLoadPath(Class<Data> dataClass, Class<TResource> resourceClass, Class<Transcode> transcodeClass) {
		i_2 key = this.takeRecycledKey(dataClass, resourceClass, transcodeClass);
		t_2 loadPath;
		synchronized (this.loadPathMap) {
			loadPath = this.loadPathMap.get(key);
		}
		// Hands the key back for the next lookup; the map never holds it, because putLoadPath
		// stores its own new key.
		this.recycledKey.set(key);
		return loadPath;
	}
	
	
	public boolean isEmptyPath(t_2<?, ?, ?> path) {
		return LoadPathCache.EMPTY_PATH.equals(path);
	}
	
	public void putLoadPath(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass, t_2<?, ?, ?> path) {
		synchronized (loadPathMap) {
			// A null path is stored as EMPTY_PATH so callers can cache the fact that nothing was
			// found.
			loadPathMap.put(new i_2(dataClass, resourceClass, transcodeClass), path == null ? LoadPathCache.EMPTY_PATH : path);
		}
	}
}
