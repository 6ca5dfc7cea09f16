package com.util.utiltools;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 缓存数据类
 * 
 * @param <V>
 */
public class UtilCach<V> {

	/**
	 * HashMap is not synchronized; the methods below lock the cache, as loader threads and the
	 * main thread use it at once.
	 */
	private HashMap<String, MySoftReference> mHashMapStatck;

	private ReferenceQueue<V> mQueueSoftManager;

	public UtilCach() {
		mHashMapStatck = new HashMap<String, MySoftReference>();
		mQueueSoftManager = new ReferenceQueue<V>();
	}

	/**
	 * 把数据放入缓存中
	 * 
	 * @param key
	 *            标示缓存数据的key值
	 * @param data
	 *            缓存的数据对象
	 */
	public synchronized void putCach(String key,V data) {
		// The value is held softly and registered with the queue, so once it is collected its key
		// can be found in clearCach.
		mHashMapStatck.put(key, new MySoftReference(data, key,
				mQueueSoftManager));
	}
	/**
	 * 获取缓存中的数据
	 * @param key 标示缓存的ID
	 * @return
	 */
	public synchronized V getCach(String key){
		MySoftReference cach=mHashMapStatck.get(key);
		if(cach==null)
			return null;
		V data=mHashMapStatck.get(key).get();
		// A null means the value was collected; the queue is drained to drop such keys, and null
		// is still returned.
		if(data==null)
			clearCach();
		return data;
	}

	/*
	 * 本类缓存的数据对象 继承了软引用,值为缓存的数据对象
	 *
	 *还添加了一个标签字段key,数据被释放后通过该值从缓存中移除对应的记录.
	 */
	class MySoftReference extends SoftReference<V> {

		public String key;

		public MySoftReference(V r, String key, ReferenceQueue<? super V> q) {
			super(r, q);
			this.key = key;
		}

	}

	/**
	 * 清除过期的缓存数据.即之前缓存的数据已被系统释放
	 */
	public synchronized void clearCach() {
		MySoftReference ref = null;
		// poll never blocks; only references the collector has already enqueued are removed.
		while ((ref = (MySoftReference) mQueueSoftManager.poll()) != null) {
			mHashMapStatck.remove(ref.key);
		}
	}
}
