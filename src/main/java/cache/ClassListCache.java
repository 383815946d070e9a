package cache;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.collection.i_2;
import s.a_2;

public class ClassListCache {
	private final AtomicReference<i_2> recycledKey = new AtomicReference();
	private final a_2<i_2, List<Class<?>>> classListMap = new a_2();

	public List<Class<?>> getClasses(Class<?> modelClass, Class<?> resourceClass, Class<?> transcodeClass) {
		// Takes the single spare key so that two threads never overwrite the same key object at
		// once.
		i_2 key = this.recycledKey.getAndSet(null);
		if(key == null) {
			key = new i_2(modelClass, resourceClass, transcodeClass);
		} else {
			key.a(modelClass, resourceClass, transcodeClass);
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
			// A new key is stored because the lookup key is handed back and reused.
			this.classListMap.put(new i_2(modelClass, resourceClass, transcodeClass), classes);
		}
	}
}
