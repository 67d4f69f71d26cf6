package com.rentedex.v3x.common.parser;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.POITextExtractor;
import org.apache.poi.extractor.ExtractorFactory;

/**
 * Text of an Office document (doc, docx, xls, xlsx, ppt, pptx, vsd). The format is read from the
 * file itself; the MIME type a caller passes is not needed for that.
 */
public class OfficeExtractor {

    private static final Log log = LogFactory.getLog(OfficeExtractor.class);

    private File file;

    public void setFile(File file) {
        this.file = file;
    }

    /**
     * The document's text through docTextFilter; null when the file cannot be read as an Office
     * document.
     */
    public String getContentString(String... mimeType) {
        POITextExtractor extractor = null;
        try {
            extractor = ExtractorFactory.createExtractor(file);
            return docTextFilter(extractor.getText());
        } catch (Exception e) {
            log.error("不能抽取文件内容: " + file, e);
            return null;
        } finally {
            if (extractor != null) {
                try {
                    extractor.close();
                } catch (Exception e) {
                    log.warn("", e);
                }
            }
        }
    }

    /**
     * Text fit for the full-text index: control characters, blanks (also the full-width and
     * non-breaking ones) and line breaks become single spaces, the ends are trimmed.
     */
    public static String docTextFilter(String text) {
        if (text == null) {
            return null;
        }
        return text.replaceAll("[\\p{Cntrl}\\s\\u00A0\\u3000]+", " ").trim();
    }
}
