/*
 * Prepares the news issue form: it turns an optional numeric bodyType request parameter into the
 * matching MainbodyType name, loads the news types from the injected NewsIssueManager, and passes
 * both to the news/preIssueNews view with a space-name map.
 */
package com.rentedex.v3x.news.controller;

import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.v3x.news.domain.NewsType;
import com.rentedex.v3x.news.manager.NewsIssueManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 新闻发布Controller类
 */
public class NewsIssueController extends BaseController {

	/**
	 * Set through setNewsIssueManager, and must be set before preIssue is called, since preIssue
	 * uses it without a null check.
	 */
	private NewsIssueManager newsIssueManager;

    public ModelAndView preIssue(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("news/preIssueNews");

        String bodyType = request.getParameter("bodyType");
        // A missing or empty parameter skips the conversion and reaches the view as is.
        if (bodyType != null && !"".equals(bodyType)) {
            // Non-numeric text makes parseInt throw NumberFormatException, so the whole request
            // fails.
            bodyType = MainbodyType.getEnumByKey(Integer.parseInt(bodyType)).name();
        }

        List<NewsType> typeList = newsIssueManager.preIssue();

        // Nothing is ever put into this map, so the view always receives it empty.
        Map<Long,String> spaceNames= new HashMap<Long, String>();

        mav.addObject("typeList", typeList);
        mav.addObject("spaceNames",spaceNames);
        mav.addObject("bodyType", bodyType);
        return mav;
    }

	public NewsIssueManager getNewsIssueManager() {
		return newsIssueManager;
	}

	public void setNewsIssueManager(NewsIssueManager newsIssueManager) {
		this.newsIssueManager = newsIssueManager;
	}
}
