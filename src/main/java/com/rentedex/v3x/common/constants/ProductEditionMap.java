/*
 * Pairs product editions with a message key and a development flag; valueOf(edition, isDev) finds
 * the pair that matches both.
 */
package com.rentedex.v3x.common.constants;

public enum ProductEditionMap {
    /**
     * Product keys follow the same "edition.<name>.product" pattern as
     * ProductEditionEnum.getName(), e.g. "edition.enterprise.product" for enterprise.
     */
    I(ProductEditionEnum.enterprise, "edition.enterprise.product", false),
    K(ProductEditionEnum.government, "edition.government.product", false),
    G(ProductEditionEnum.entgroup, "edition.entgroup.product", false),
    T(ProductEditionEnum.governmentgroup, "edition.governmentgroup.product", false),
    N(ProductEditionEnum.ufidanc, "edition.ufidanc.product", false),
    IA(ProductEditionEnum.enterprise, "edition.enterprise.development", true),
    KA(ProductEditionEnum.government, "edition.government.development", true),
    GA(ProductEditionEnum.entgroup, "edition.entgroup.development", true),
    TA(ProductEditionEnum.governmentgroup, "edition.governmentgroup.development", true),
    NA(ProductEditionEnum.ufidanc, "edition.ufidanc.development", true),
    ;
    
    private ProductEditionEnum edition;
    private String editionName;
    private boolean isDev;
	private ProductEditionMap(ProductEditionEnum edition, String editionName, boolean isDev) {
		this.edition = edition;
		this.editionName = editionName;
		this.isDev = isDev;
	}
	public ProductEditionEnum getEdition() {
		return edition;
	}
	public String getEditionName() {
		return editionName;
	}
	public boolean isDev() {
		return isDev;
	}
	
	/**
	 * Each edition except a6s appears exactly once with each flag, so the scan finds at most one
	 * match; a6s or a null edition returns null, since equals(null) is false.
	 */
	public static ProductEditionMap valueOf(ProductEditionEnum edition, boolean isDev) {
		ProductEditionMap[] all = values();
		if (all != null) {
			for (ProductEditionMap f : all) {
				if (f.getEdition().equals(edition) && isDev == f.isDev() )
					return f;
			}
		}
		
		return null;
	}
}
