package com.rentedex.ctp.portal.section.templete;

import java.util.ArrayList;
import java.util.List;

/** A section of several lists (tabs), each a template of its own, named by its drawing function. */
public class MultiListTemplete extends BaseSectionTemplete {

	private final List<BaseSectionTemplete> templetes = new ArrayList<BaseSectionTemplete>();

	private final List<String> templeteNames = new ArrayList<String>();

	public void addTemplete(BaseSectionTemplete templete) {
		templetes.add(templete);
	}

	public void addTempleteName(String templeteName) {
		templeteNames.add(templeteName);
	}

	public List<BaseSectionTemplete> getTempletes() {
		return templetes;
	}

	public List<String> getTempleteNames() {
		return templeteNames;
	}
}
