package com.rentedex.v3x.common.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/**
 * Text extraction from an RTF file: the parser pipes the file through PipeHandle into the RTF
 * reader and returns the plain text.
 */
public class RTFFileParserTest {

    @Test
    public void extractsPlainTextFromRtf() throws Exception {
        File rtf = File.createTempFile("rtf-parser", ".rtf");
        rtf.deleteOnExit();
        FileOutputStream out = new FileOutputStream(rtf);
        out.write("{\\rtf1\\ansi Meeting at {\\b nine} tomorrow\\par}".getBytes("US-ASCII"));
        out.close();

        String text = new RTFFileParser(rtf).getContentString();
        assertTrue(text, text.contains("Meeting at nine tomorrow"));
    }

    @Test
    public void missingFileGivesEmptyText() {
        assertEquals("", new RTFFileParser(new File("/nonexistent/missing.rtf")).getContentString());
    }
}
