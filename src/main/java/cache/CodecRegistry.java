/*
 * Holds decoders grouped under string keys and, for a data and resource class pair, answers which
 * decoders or resource classes apply. Registration appends to a key's entry list and records the
 * key. The order of the key list, which setKeyOrder can rearrange, sets the order in which both
 * queries walk the groups, and so the order of their results. Every public method is synchronized
 * on the registry.
 */
package cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.bumptech.glide.load.ResourceDecoder;

public class CodecRegistry {
	private final List<String> keys = new ArrayList();
	private final Map<String, List<Entry<?, ?>>> entriesByKey = new HashMap();

	public synchronized <T, R> void register(String key, ResourceDecoder<T, R> encoder, Class<T> dataClass, Class<R> resourceClass) {
		this.getOrCreateEntries(key).add(new Entry<T, R>(dataClass, resourceClass, encoder));
	}

	/**
	 * Creates the key's list on first use, so registering under a new key appends that key at the
	 * end of the order.
	 */
	private synchronized List<Entry<?, ?>> getOrCreateEntries(String key) {
		if(!this.keys.contains(key)) {
			this.keys.add(key);
		}

		List entries = (List)this.entriesByKey.get(key);
		if(entries == null) {
			entries = new ArrayList();
			this.entriesByKey.put(key, entries);
		}

		return (List)entries;
	}

	public synchronized <T, R> List<ResourceDecoder<T, R>> getEncoders(Class<T> dataClass, Class<R> resourceClass) {
		ArrayList encoders = new ArrayList();
		Iterator keyIterator = this.keys.iterator();

		while(true) {
			String key;
			List entries;
			do {
				if(!keyIterator.hasNext()) {
					return encoders;
				}

				key = (String)keyIterator.next();
				// A key can be in the order with no entries when setKeyOrder named it before
				// anything was registered under it, so such keys are skipped.
				entries = (List)this.entriesByKey.get(key);
			} while(entries == null);

			Iterator entryIterator = entries.iterator();

			while(entryIterator.hasNext()) {
				Entry<T, R> entry = (Entry)entryIterator.next();
				if(entry.matches(dataClass, resourceClass)) {
					encoders.add(entry.encoder);
				}
			}
		}
	}

	public synchronized <T, R> List<Class<R>> getEncoderClasses(Class<T> dataClass, Class<R> resourceClass) {
		ArrayList classes = new ArrayList();
		Iterator keyIterator = this.keys.iterator();

		while(true) {
			String key;
			List entries;
			do {
				if(!keyIterator.hasNext()) {
					return classes;
				}

				key = (String)keyIterator.next();
				entries = (List)this.entriesByKey.get(key);
			} while(entries == null);

			Iterator entryIterator = entries.iterator();

			while(entryIterator.hasNext()) {
				Entry<T, R> entry = (Entry)entryIterator.next();
				// Keeps only the first occurrence of each resource class, so two decoders that
				// produce the same class add it once.
				if(entry.matches(dataClass, resourceClass) && !classes.contains(entry.resourceClass)) {
					classes.add(entry.resourceClass);
				}
			}
		}
	}

	// Puts the given keys first; keys not listed keep their previous order after them.
	public synchronized void setKeyOrder(List<String> orderedKeys) {
		// Example: keys [a, b, c] with orderedKeys [c, x] give [c, x, a, b].
		ArrayList preexistingKeys = new ArrayList(this.keys);
		this.keys.clear();
		this.keys.addAll(orderedKeys);
		Iterator keyIterator = preexistingKeys.iterator();

		while(keyIterator.hasNext()) {
			String key = (String)keyIterator.next();
			if(!orderedKeys.contains(key)) {
				this.keys.add(key);
			}
		}

	}

	private static class Entry<T, R> {
		private final Class<T> dataClass;
		final Class<R> resourceClass;
		final ResourceDecoder<T, R> encoder;

		public Entry(Class<T> dataClass, Class<R> resourceClass, ResourceDecoder<T, R> encoder) {
			this.dataClass = dataClass;
			this.resourceClass = resourceClass;
			this.encoder = encoder;
		}

		// True when the given data class fits this entry and this entry's resource class fits the requested one.
		public boolean matches(Class<?> dataClass, Class<?> resourceClass) {
			// Example: an entry for InputStream to Bitmap matches a request for FileInputStream to
			// Object, but not one for InputStream to Drawable.
			return this.dataClass.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(this.resourceClass);
		}
	}
}
