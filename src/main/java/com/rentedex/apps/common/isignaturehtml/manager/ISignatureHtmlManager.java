package com.rentedex.apps.common.isignaturehtml.manager;

public interface ISignatureHtmlManager {
	void save(long arg0, Long id);
}
