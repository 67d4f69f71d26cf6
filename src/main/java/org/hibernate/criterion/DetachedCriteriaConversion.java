/*
 * Takes the order-by entries out of a Hibernate DetachedCriteria, leaving the criteria with no
 * orderings and returning the orders separately.
 */
package org.hibernate.criterion;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.hibernate.impl.CriteriaImpl;

public class DetachedCriteriaConversion {
	private DetachedCriteria detachedCriteria;
	
	/**
	 * Filled by getDetachedCriteria; a second call finds no orderings left, so the list is not
	 * doubled.
	 */
	private List<Order> orders=new ArrayList<Order>();
	
	public DetachedCriteriaConversion(DetachedCriteria detachedCriteria){
		this.detachedCriteria=detachedCriteria;
	}
	
	public DetachedCriteria getDetachedCriteria(){
		CriteriaImpl criteriaImpl= detachedCriteria.getCriteriaImpl();
		
		Iterator<CriteriaImpl.OrderEntry> iterator = criteriaImpl.iterateOrderings();
		if(iterator!=null){
			while (iterator.hasNext()) {
				orders.add(iterator.next().getOrder());
				// Removing through the iterator strips the ordering from the criteria itself.
				iterator.remove();
			}
		}
		return detachedCriteria;
	}
	
	public List<Order> getOrders(){
		return orders;
	}
	
	public static List<Order> conversion(DetachedCriteria detachedCriteria){
		CriteriaImpl criteriaImpl= detachedCriteria.getCriteriaImpl();
		
		Iterator<CriteriaImpl.OrderEntry> iterator = criteriaImpl.iterateOrderings();
		List<Order> orders=new ArrayList<Order>();
		if(iterator!=null){
			while (iterator.hasNext()) {
				orders.add(iterator.next().getOrder());
				iterator.remove();
			}
		}
		
		return orders;
	}
}
