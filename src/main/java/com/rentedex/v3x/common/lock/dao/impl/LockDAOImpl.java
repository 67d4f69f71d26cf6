/*
 * Hibernate store for Lock rows. Each read, save and delete runs inside a HibernateTemplate
 * callback, which supplies the session and turns Hibernate errors into Spring data-access
 * exceptions. Queries are HQL against the Lock entity name, with positional parameters bound in
 * the order the '?' markers appear. Deletes are bulk HQL statements, so no Lock objects are loaded
 * first. Every callback flushes and then clears the session, so the objects that are returned or
 * saved leave the session detached.
 */
package com.rentedex.v3x.common.lock.dao.impl;

import com.rentedex.v3x.common.dao.AbstractHibernateDao;
import com.rentedex.v3x.common.lock.dao.LockDAO;
import com.rentedex.v3x.common.lock.domain.Lock;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class LockDAOImpl extends AbstractHibernateDao<Lock> implements LockDAO {

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rentedex.v3x.common.lock.dao.LockDAO#clear()
	 */
	public void clear() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rentedex.v3x.common.lock.dao.LockDAO#delete(java.lang.String, long)
	 */
	public void delete(final String module, final long resourceId) {
		// Bulk delete of every lock on one resource within one module, whatever its action.
		getHibernateTemplate().execute(new HibernateCallback() {

			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Query query = session
						.createQuery("delete "
								+ Lock.class.getName()
								+ " as lck where lck.resourceId=? and lck.module =?");
				// Index 0 is the first '?' (resourceId) and index 1 is the second (module).
				// Reordering the where clause means reordering these calls.
				query.setParameter(0, resourceId);
				query.setParameter(1, module);
				query.executeUpdate();
				// A bulk HQL delete bypasses the session cache. Clearing evicts any Lock objects
				// already loaded, so a later read in the same session cannot return a deleted row.
				session.flush();
				session.clear();
				return null;
			}

		});
	}

	public void delete(final String module, final long resourceId,
			final int action) {
		// Same as the two-argument delete, narrowed by action as a third positional parameter.
		getHibernateTemplate().execute(new HibernateCallback() {

			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Query query = session
						.createQuery("delete "
								+ Lock.class.getName()
								+ " as lck where lck.resourceId=? and lck.module =? and lck.action=?");
				query.setParameter(0, resourceId);
				query.setParameter(1, module);
				query.setParameter(2, action);
				query.executeUpdate();
				session.flush();
				session.clear();
				return null;
			}

		});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rentedex.v3x.common.lock.dao.LockDAO#delete(long)
	 */
	public void delete(final long id) {
		// Removes exactly the row whose id matches. A missing id deletes nothing and raises no
		// error.
		getHibernateTemplate().execute(new HibernateCallback() {

			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Query query = session.createQuery("delete "
						+ Lock.class.getName() + " as lck where lck.id=?");
				query.setParameter(0, id);
				query.executeUpdate();
				session.flush();
				session.clear();
				return null;
			}

		});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rentedex.v3x.common.lock.dao.LockDAO#getLocks(java.lang.String, long)
	 */
	public List getLocks(final String module, final long resourceId) {
		return (List) getHibernateTemplate().execute(new HibernateCallback() {

			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Query query = session.createQuery("from "
						+ Lock.class.getName()
						+ " l where l.resourceId=? and l.module=?");
				query.setParameter(0, resourceId);
				query.setParameter(1, module);
				// The list is read before the clear. The locks it holds stay usable, but they are
				// detached, so changing them does not update the database.
				List list = query.list();
				session.flush();
				session.clear();
				return list;
			}

		});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rentedex.v3x.common.lock.dao.LockDAO#getLock(java.lang.String, long, int)
	 */
	public Lock getLock(final String module, final long resourceId,
			final int action) {
		return (Lock) getHibernateTemplate().execute(new HibernateCallback() {

			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Query query = session.createQuery("from "
						+ Lock.class.getName()
						+ " l where l.resourceId=? and l.module=? and l.action=?");
				query.setParameter(0, resourceId);
				query.setParameter(1, module);
				query.setParameter(2, action);
				List list = query.list();
				session.flush();
				session.clear();
				Lock lock = null;
				// Returns the first row of an unordered query, so if several locks share module,
				// resource and action, which one comes back depends on the database. No match
				// gives null.
				if (null != list && list.size() > 0) {
					lock = (Lock) list.get(0);
					return lock;
				}
				return null;
			}

		});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rentedex.v3x.common.lock.dao.LockDAO#save(com.rentedex.v3x.common.
	 * lock.domain.Lock)
	 */
	public void save(final Lock lock) {
		getHibernateTemplate().execute(new HibernateCallback() {

			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				// The flush writes the insert at once rather than at transaction end. The clear
				// then detaches the caller's lock object.
				session.save(lock);
				session.flush();
				session.clear();
				return null;
			}

		});
	}

}
