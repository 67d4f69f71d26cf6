package com.rentedex.v3x.news.util;

import com.rentedex.v3x.news.domain.NewsData;

public class NewsUtils {
	public Object getMemberById(Long userId) {
		// TODO 011_rentedex/src/main/java/com/rentedex/v3x/news/manager/NewsIssueManagerImpl.java:295
		return null;
	}

	public static Object newsDataPOToBO(NewsData bean) {
		// TODO 011_rentedex/src/main/java/com/rentedex/v3x/news/manager/NewsIssueManagerImpl.java:306
		return null;
	}
}
