/*
 * Stand-in for the HTML signature component (bean iSignatureHtmlManager): signatures are made in
 * the browser by the vendor's signature plug-in and kept by its server, neither of which can be
 * had here. No document holds a signature, so a bulletin taken from one has none to take over.
 */
package com.rentedex.apps.common.isignaturehtml.manager;

public class NoSignatureHtmlManager implements ISignatureHtmlManager {

	public void save(long summaryId, Long id) {
	}
}
