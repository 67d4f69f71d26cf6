/*
 * Declares one save operation keyed by a primitive summary id and a boxed id.
 */
package com.rentedex.apps.common.isignaturehtml.manager;

public interface ISignatureHtmlManager {
	void save(long summaryId, Long id);
}
