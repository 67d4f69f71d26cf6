package com.rentedex.v3x.common.parser;

import java.io.File;

/**
 * Text of WPS Office files: WPS documents and WPS spreadsheets are stored in the binary Word and
 * Excel formats, so the Office extractor reads them.
 */
public class WPSFileParser {

    public static String getWPSWordContent(File file) throws FileParserException {
        return content(file);
    }

    public static String getWPSExcelContent(File file) throws FileParserException {
        return content(file);
    }

    private static String content(File file) throws FileParserException {
        OfficeExtractor extractor = new OfficeExtractor();
        extractor.setFile(file);
        String text = extractor.getContentString();
        if (text == null) {
            throw new FileParserException("not a WPS file: " + file);
        }
        return text;
    }
}
