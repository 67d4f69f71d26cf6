package com.rentedex.v3x.common.cache;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 用来缓存LIST对象
 *
 */
public interface CacheList<E extends Serializable> extends GroupCacheable,
		Iterable<E> {

	/**
	 * Wraps each element with an int key, which GenericCacheList sets to the element's hashCode
	 * (-1 for null). Key lookups compare only this int, so elements with equal hash codes match
	 * the same entry.
	 */
	class ListEntry<E extends Serializable> implements Comparable<ListEntry<E>>, Serializable  {
		private static final long serialVersionUID = -8963565710923623792L;
		
		private static transient Log log=LogFactory.getLog(CacheList.class);
		
		private E value;
		
		private int key;
		
		/**
		 * The list that made this entry. It is transient, so it is null after deserialization.
		 */
		private final transient Object owner;

		/**
		 * @return the owner
		 */
		public Object getOwner() {
			return owner;
		}

		public ListEntry(int key, E value, Object owner) {
			this.value = value;
			this.key = key;
			this.owner=owner;
		}

		/** 
		 * @return Returns the value.
		 */
		public E getValue() {
			return value;
		}

		/** 
		 * @param value The value to set.
		 */
		public void setValue(E value) {
			this.value = value;
		}

		/** 
		 * @return Returns the key.
		 */
		public int getKey() {
			return key;
		}

		/** 
		 * @param key The key to set.
		 */
		public void setKey(int key) {
			this.key = key;
		}

		/* （非 Javadoc）
		 * @see java.lang.Comparable#compareTo(java.lang.Object)
		 */
		public int compareTo(ListEntry<E> o) {
			E v=o.getValue();
			if(isComparable(v)&&isComparable(this.value)){
				Comparable c1=(Comparable)this.value;
				Comparable c2=(Comparable)v;
				return c1.compareTo(c2);
			}
			else {
				log.warn("缓存的对象没有实现Comparable，不能进行排序。");
			}
			return 0;
		}
		private boolean isComparable(E e){
			return e instanceof Comparable;
		}
	}

	/**
	 * 用List转换后返回对象集合
	 * 
	 * @return 返回转换后的list对象
	 */
	List<E> toList();

	/**
	 * 集合对象中是否包含给定对象
	 * @param o
	 *            对象
	 * @return true 包含 false 不包含
	 */
	boolean contains(E o);

	/**
	 * 增加对象到集合中
	 * @param o
	 *            对象
	 * @return true/false
	 */
	boolean add(E o);

	/**
	 * 从集合中移除对象
	 * @param o
	 *            对象
	 * @return true/false
	 */
	boolean remove(E o);

	/**
	 * 根据给定的索引获取集合中的对象
	 * @param index
	 *            索引
	 * @return 获取的对象
	 */
	E get(int index);

	/**
	 * 返回当前对象集合的迭代器
	 * @return  Iterator
	 */
	Iterator<E> iterator();

	/**
	 * 批量增加对象到集合中
	 * @return true/false
	 */
	boolean addAll(Collection<? extends E> c);

	/**
	 * 将集合中的对象复制到新的list中排序，再用排好序的list新建集合；集合中的对象需实现Comparable
	 */
	void sort();

	/**
	 * 发送给定对象已更新的通知，找不到对象时写日志
	 * @param o
	 *            List对象
	 */
	void notifyUpdate(E o);

	/**
	 * 清空后用给定集合中的对象替换list中的对象
	 * @param c
	 *            Collection
	 * @return 总是返回false
	 */
	boolean replaceAll(Collection<? extends E> c);

	/**
	 * 删除与给定entry的key（对象的hashCode）相同的第一个条目。
	 * IMPORTANT:You may delete error entries.
	 * @param e
	 *            生成的对象ListEntry<E>
	 * @return true/false
	 */
	boolean remove(ListEntry<E> e);

	/**
	 * 在集合中移除给定的集合对象
	 * @param c
	 *            Collection<E>
	 * @return 有对象被移除返回true
	 */
	boolean removeAll(Collection<E> c);

	/**
	 * 用给定entry的值更新key相同的条目
	 * @param e
	 *            ListEntry<E>
	 * @return 找到并更新返回true
	 */
	boolean update(ListEntry<E> e);

	/**
	 * 替换对象处理
	 * @param index
	 *            索引
	 * @param element
	 *            新的对象
	 * @return 原来的元素
	 */
	E set(int index, E element);
}
