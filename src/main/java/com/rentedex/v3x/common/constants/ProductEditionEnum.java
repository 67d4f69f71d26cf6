package com.rentedex.v3x.common.constants;

public enum ProductEditionEnum {
    enterprise(1, "A8-1"), 
    entgroup(2, "A8-2"), 
    government(3, "G6-1"),
    governmentgroup(4, "G6-2"),
    ufidanc(5,"A8-5"),
    a6s(6, "A6-S")
    ;
    
    private String value;
	private ProductEditionEnum(int key, String value) {
		this.value = value;
	}
	public String getValue() {
		return value;
	}
	public String value() {
		return value;
	}

	/** The edition of this installation, as the licence gives it. */
	public static ProductEditionEnum getCurrentProductEditionEnum() {
		return com.rentedex.v3x.common.flag.SysFlag.getCurrentProductEdition();
	}

	/** The message key of the edition's name (as {@link ProductEditionMap} names the product editions). */
	public String getName() {
		return "edition." + name() + ".product";
	}
	
	/**
	 * Matches on the value string, not the int key: "A8-1" gives enterprise. The match is exact
	 * and case-sensitive, and null or an unknown string gives null.
	 */
	public static ProductEditionEnum valueOfKey(String v) {
		ProductEditionEnum[] all = values();
		if (all != null) {
			for (ProductEditionEnum f : all) {
				if (f.value().equals(v))
					return f;
			}
		}
		
		return null;
	}
}
