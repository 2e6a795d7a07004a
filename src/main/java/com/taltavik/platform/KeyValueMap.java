/*
 * Wraps a HashMap with get, put and containsKey, plus snapshot copies of its keys or values as
 * Object arrays in the map's iteration order, and a copy into a Hashtable.
 */
package com.taltavik.platform;

import com.taltavik.gameplay.MathUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class KeyValueMap<K, V> {
    private HashMap<K, V> map;

    public KeyValueMap() {
        map = new HashMap<K, V>();
    }

    public V get(K key) {
        return map.get(key);
    }

    public void put(K key, V value) {
        map.put(key, value);
    }

    public boolean containsKey(K key) {
        return map.containsKey(key);
    }

    /**
     * Returns a new array on each call, so changing it does not affect the map.
     */
    public Object[] values() {
        Collection<V> collection = map.values();
        Iterator<V> iterator = collection.iterator();
        int index = 0;
        Object[] array = new Object[map.size()];
        while (iterator.hasNext()) {
            if (index >= array.length) {
                array = MathUtils.growObjectArray(array, 1);
            }
            array[index++] = iterator.next();
        }
        return array;
    }

    /**
     * Keys come in the same HashMap order as values(), provided the map is unchanged between the
     * two calls.
     */
    public Object[] keys() {
        Set<K> set = map.keySet();
        Iterator<K> iterator = set.iterator();
        Object[] array = new Object[map.size()];
        int index = 0;
        while (iterator.hasNext()) {
            array[index] = iterator.next();
            index++;
        }
        return array;
    }

    public void clear() {
        map.clear();
    }

    /**
     * Copies every entry; Hashtable rejects null keys and values, so any null makes this throw
     * NullPointerException.
     */
    public Hashtable<Object, Object> toHashtable() {
        Hashtable<Object, Object> result = new Hashtable<Object, Object>();
        Object keys[] = keys();
        for (int i = 0; i < keys.length; i++) {
            Object key = keys[i];
            result.put(key, get((K) key));
        }
        return result;
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
