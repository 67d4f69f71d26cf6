package com.rentedex.v3x.common.cache;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * 用来缓存Set对象
 *
 */
public interface CacheSet<E extends Serializable> extends GroupCacheable {

	/**
	 * 集合对象中是否包含给定对象
	 * 
	 * @param o
	 *            Set对象
	 * @return true 包含 false 不包含
	 */
	boolean contains(E o);

	/**
	 * 集合对象转换为迭代器
	 * 
	 * @return Iterator<E> 迭代器
	 */
	Iterator<E> iterator();

	/**
	 * 用Set转换后返回对象集合
	 * 
	 * @return 返回转换后的set对象
	 */
	Set<E> toSet();

	/**
	 * 增加对象到集合中
	 * 
	 * @param o
	 *            Set对象
	 * @return true/false
	 */
	boolean add(E o);

	/**
	 * 从集合中移除对象
	 * 
	 * @param o
	 *            Set对象
	 * @return true/false
	 */
	boolean remove(E o);

	/**
	 * 批量增加对象到集合中
	 * 
	 * @return true/false
	 */
	boolean addAll(Collection<? extends E> c);

	/**
	 * 复制对象集合到set中
	 * 
	 * @param c
	 *            Collection
	 */
	void replaceAll(Collection<? extends E> c);

	/**
	 * 在集合中移除给定的集合对象
	 * 
	 * @param c
	 *            Collection
	 * @return true/false
	 */
	boolean removeAll(Collection<? extends E> c);

	/**
	 * 发送给定对象已更新的通知
	 * 
	 * @param o
	 *            Set对象
	 */
	void notifyUpdate(E o);
}
