/*
 * Bitmap cache keyed by string that holds its values through soft references, so the garbage
 * collector may reclaim them under memory pressure. The static memCache is the instance other
 * classes share. Every put and get first runs clean, and a get that finds a cleared reference also
 * removes that key.
 */
package com.privodex.BeautyBoothFree_sub;

import android.graphics.Bitmap;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class MemCache {
	private final ReferenceQueue<Bitmap> queue =  new ReferenceQueue<Bitmap>();
	public static MemCache memCache = new MemCache();
	private Map<String, SoftReference<Bitmap>> hash = null;

	public MemCache() {
		hash = Collections.synchronizedMap(new LinkedHashMap<String, SoftReference<Bitmap>>());
	}

	/**
	 * Returns the bitmap previously stored under the key if it is still reachable, otherwise null.
	 */
	public synchronized Bitmap put(String key, Bitmap value) {
		clean();
		SoftReference<Bitmap> ref = new SoftReference<Bitmap>(value, queue);
		SoftReference<Bitmap> res = hash.put(key, ref);
		return res == null ? null : res.get();
	}

	public synchronized Bitmap get(Object key) {
		clean();
		SoftReference<Bitmap> ref = hash.get(key);

		Bitmap val = null;
		if (ref == null) {
			val = null;	
		} else {
			val = ref.get();
			if(val == null) {
				hash.remove(key);
				val = null;
			}
		}
		return val;
	}

	@SuppressWarnings("unchecked")
	public synchronized void clean() {
		Reference<? extends Bitmap> ref;

		while( (ref = queue.poll()) != null) 
		{
			hash.remove(ref);
		}

		// This local list of keys shadows the reference-queue field. Keys are gathered first and
		// removed after the loop, because removing while iterating entrySet would throw
		// ConcurrentModificationException.
		Queue<String> queue = new LinkedList<String>();

		for(Map.Entry<String, SoftReference<Bitmap>> e : hash.entrySet()) 
		{
			if(e.getValue() != null && e.getValue().get() == null) 
			{
				queue.add(e.getKey());
			}
		}

		String  key;
		while((key = queue.poll()) != null) 
		{
			hash.remove(key);
		}
	}

	/**
	 * Drops every entry without recycling its bitmap.
	 */
	public synchronized void clearAll() {
		hash.clear();
	}
}
