/*
 * Fills named values into HTML and saves it; the result reports success.
 */
package com.rentedex.v3x.util.html;

import java.util.Map;

public interface HTMLConvertManager {

	boolean saveHTML(Map<String, String> data, String targetFilename);

}
