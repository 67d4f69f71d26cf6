/*
 * Starts the bbs module at system start. It fetches the board manager and then the article manager
 * from the application context and calls init on each, logging before and after.
 */
package com.rentedex.v3x.bbs;

import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.bbs.manager.BbsArticleManager;
import com.rentedex.v3x.bbs.manager.BbsBoardManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BbsInitializer extends AbstractSystemInitializer {
	private final static Log log = LogFactory.getLog(BbsInitializer.class);

	@Override
	public void initialize() {
		log.info("初始化bbs模块......开始");
		// Boards are initialized before articles, and each bean must be of the cast type or the
		// cast fails.
		final BbsBoardManager bbsBoardManager = (BbsBoardManager) AppContext.getBean("bbsBoardManager");
		bbsBoardManager.init();
		final BbsArticleManager bbsArticleManager = (BbsArticleManager) AppContext.getBean("bbsArticleManager");
		bbsArticleManager.init();
		log.info("初始化bbs模块......结束");
	}

}
