/*
 * Checks the paging of SearchManager against real ConfigItem rows. Each test adds three items
 * under a category unique to its run and sets the page window in Pagination. It then runs a query
 * and asserts the page returned and the total row count that Pagination reports afterwards. The
 * window goes in and the count comes back through Pagination's static state, not through arguments
 * or return values, so it must be set before each search and read right after.
 */
package com.rentedex.v3x.common.search.manager;

import static org.junit.Assert.*;

import com.rentedex.v3x.common.CommonContextTest;
import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.common.dao.paginate.Pagination;
import com.rentedex.v3x.config.domain.ConfigItem;
import com.rentedex.v3x.config.manager.ConfigManager;

import java.util.Collections;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.SessionFactoryUtils;

public class SearchManagerImplTest extends CommonContextTest {

	@Autowired
	private SearchManager searchManager;

	@Autowired
	private ConfigManager configManager;

	@Autowired
	private SessionFactory sessionFactory;

	@Test
	public void aSearchGivesThePageAskedForAndCountsTheWholeResult() {
		// The nanoTime suffix keeps rows of earlier runs and other tests out of the result.
		String category = "search_" + System.nanoTime();
		for (int i = 1; i <= 3; i++) {
			configManager.addConfigItem(category, "item" + i, String.valueOf(i));
		}

		// First result counts from zero: with item1, item2, item3 sorted by name, first 1 and size
		// 1 give the page [item2].
		Pagination.setFirstResult(1);
		Pagination.setMaxResults(1);
		List<?> page = searchManager.searchByHql("select c.configItem from ConfigItem c where c.configCategory=:category order by c.configItem",
				Collections.<String, Object> singletonMap("category", category));
		assertEquals(Collections.singletonList("item2"), page);
		// The count covers all three matching rows, not just the one-row page.
		assertEquals(3, Pagination.getRowCount());

		// From index 2 with room for 5 only item3 is left, whose value is "3".
		Pagination.setFirstResult(2);
		Pagination.setMaxResults(5);
		List<?> last = searchManager.searchByCriteria(DetachedCriteria.forClass(ConfigItem.class)
				.add(Restrictions.eq("configCategory", category)).addOrder(Order.asc("configItem")));
		assertEquals(1, last.size());
		assertEquals("3", ((ConfigItem) last.get(0)).getConfigValue());
		// Removes the rows of this run's category.
		configManager.deleteByConfigCategory(category);
	}

	@Test
	public void aPagedQueryIsCountedWithItsPositionalParameters() {
		String category = "paged_" + System.nanoTime();
		for (int i = 1; i <= 3; i++) {
			configManager.addConfigItem(category, "item" + i, String.valueOf(i));
		}
		// Passing true lets the utility open a session when none is bound to the thread; the
		// finally block releases it.
		Session session = SessionFactoryUtils.getSession(sessionFactory, true);
		try {
			Pagination.setFirstResult(0);
			Pagination.setMaxResults(2);
			// The cast relies on the searchManager bean being a BaseHibernateDao; the count of 3
			// shows the counting query keeps the positional ? parameter bound to the category.
			List<?> page = ((BaseHibernateDao<?>) searchManager).paginate(session.createQuery("from ConfigItem c where c.configCategory=?").setString(0, category));
			assertEquals(2, page.size());
			assertEquals(3, Pagination.getRowCount());
		} finally {
			SessionFactoryUtils.releaseSession(session, sessionFactory);
			configManager.deleteByConfigCategory(category);
		}
	}
}
