/*
 * Hibernate access to operation log entries that adds only a delete by primary key to the
 * inherited DAO operations.
 */
package com.rentedex.v3x.common.operationlog.dao;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.common.operationlog.domain.OperationLog;

public class OperationLogDao extends BaseHibernateDao<OperationLog>
{
    public void deleteById(final long id)
    {
        super.delete(id);
    }
}
