package com.rentedex.v3x.news.manager;

import com.rentedex.v3x.news.domain.NewsType;

import java.util.List;

/** Publishing a collaboration as news (bean newsIssueManager). */
public interface NewsIssueManager {

	/** The types the current member may publish to, each named with its account or space. */
	List<NewsType> preIssue();

	/** Publishes the collaboration's subject, body and attachments as a news item of the type. */
	void issueNews(String summaryId, String affairId, String typeId, String imageId, String imageNews, String toPdf,
			String filename, String filesize, String rightId, String showPublishUserFlag) throws Exception;

	/** The form body's attachment or document fields of the kind given, as plain links. */
	String replaceFileHtml(String type, String html);

	/** Whether the current member may publish news to any type. */
	boolean hasAuthority();
}
