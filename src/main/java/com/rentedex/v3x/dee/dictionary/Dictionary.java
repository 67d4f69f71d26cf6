/*
 * Serializable key-value store contract with the usual map operations plus a load step, so each
 * implementation decides where its entries come from; load may fail with a TransformException.
 */
package com.rentedex.v3x.dee.dictionary;

import com.rentedex.v3x.dee.TransformException;

import java.io.Serializable;
import java.util.Set;

/**
* 描述:    字典接口
*/

public interface Dictionary<K,V> extends Serializable{
   //根据key获取value
   public V get(K key);
   //判定dic中是否包含键
   public boolean containsKey(K key);
   //存储键值对
   public void put(K key, V value);
   public void clear();
   public boolean isEmpty();
   public Set<K> keySet();
   public int size();
   //可定制加载dic的方式
   public void load() throws TransformException;
}
