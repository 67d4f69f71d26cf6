package com.rentedex.apps.index.vo;

import java.io.Serializable;

/**
 * One page of a full-text search: the number of all hits and the results of the page.
 */
public class SearchResultWapper implements Serializable {

	private static final long serialVersionUID = -5281160442785916610L;

	private int resultCount;

	private SearchResult[] searchResults;

	public int getResultCount() {
		return resultCount;
	}

	public void setResultCount(int resultCount) {
		this.resultCount = resultCount;
	}

	public SearchResult[] getSearchResults() {
		return searchResults;
	}

	public void setSearchResults(SearchResult[] searchResults) {
		this.searchResults = searchResults;
	}
}
