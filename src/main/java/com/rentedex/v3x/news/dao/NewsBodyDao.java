package com.rentedex.v3x.news.dao;

import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;
import com.rentedex.v3x.news.domain.NewsBody;

/**
 * Lookups and deletion use the owning news ID or the attachment file ID, never the body's own ID.
 */
public interface NewsBodyDao extends CTPBaseHibernateDao<NewsBody> {
	
	/**新闻的正文
	 * @param newsDataId 新闻的ID
	 *
	 */
	public NewsBody getByDataId(long newsDataId);
	
	/**删除新闻的正文
	 * @param newsDataId 新闻的ID
	 *
	 */
	public void deleteByDataId(long newsDataId);
	
	/**新闻的正文
	 * @param fileId 附件的ID
	 *
	 */
	public NewsBody getByFileId(String fileId);

}
