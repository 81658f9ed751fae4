package com.kakao.base.util;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One-shot handoff of objects by a random key. Entries stay in the map until they are consumed.
 */
public class InstantObjectTransporter {

	private static Map<String, Object> objectMap = new HashMap<String, Object>();

	private InstantObjectTransporter() {}

	/**
	 * collect the instance out of storage
	 * 
	 * @param key
	 * @return
	 */
	public static synchronized <E> E consume(String key) {

		// The entry is removed on read, so a second consume with the same key returns null.
		Object o = objectMap.remove(key);

		if (o == null) {
			return null;

		} else if (o instanceof SoftReference) {
			// Returns null if the referent was already collected.
			return (E)((SoftReference<?>)o).get();

		} else {
			return (E)o;
		}
	}

	private static String createUniqueKey() {
		return UUID.randomUUID().toString();
	}

	/**
	 * put an instance into storage
	 * 
	 * @param data
	 * @return
	 */
	public static synchronized <E> String put(E data) {

		if (data == null) {
			// A null data value gets no key.
			return null;
		}

		String key = createUniqueKey();
		objectMap.put(key, data);

		return key;
	}

	/**
	 * put an instance into storage as a soft reference
	 * 
	 * @param data
	 * @return
	 */
	public static synchronized <E> String putWithSoftReference(E data) {

		SoftReference<E> ref = new SoftReference<E>(data);

		// The SoftReference itself is never null, so this always returns a key.
		return put(ref);
	}
}
