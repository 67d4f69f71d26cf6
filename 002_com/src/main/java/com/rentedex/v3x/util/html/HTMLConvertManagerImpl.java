/*
 * Holds one HTML template in memory and writes filled-in copies of it as UTF-8 .html files into a
 * destination directory. A successful setHtmlTemplatePath must come before saveHTML, which returns
 * false while no template is held. saveHTML fills the template with the given values through
 * SystemProperties.interpolateHelper.
 */
package com.rentedex.v3x.util.html;

import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.util.Strings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class HTMLConvertManagerImpl implements HTMLConvertManager {
    private static final Log log = LogFactory.getLog(HTMLConvertManagerImpl.class);

    private String htmlTemplate = null;

    private String path = null;

    /**
     * The parameter shadows the destination-directory field, which this method leaves unchanged.
     */
    public void setHtmlTemplatePath(String path) {
        StringBuffer tmp = new StringBuffer();
        InputStream is = null;
        try {
            is = new FileInputStream(path);
            // Decoded as UTF-8, matching the charset the output is written in.
            InputStreamReader isr = new InputStreamReader(is, "UTF-8");
            BufferedReader br = new BufferedReader(isr);

            String line = br.readLine();
            // readLine strips line terminators, so lines are joined with no newline, e.g. "<p>"
            // and "a</p>" become "<p>a</p>".
            while (line != null) {
                tmp.append(line);
                line = br.readLine();
            }
        } catch (Exception e) {
            log.error("", e);
            htmlTemplate = null;
            return;
        } finally {
            IOUtils.closeQuietly(is);
        }
        // Reached only when the whole template was read; on failure the template is cleared.
        htmlTemplate = tmp.toString();
    }

    public void setHtmlDestPath(String path) {
        this.path = Strings.getCanonicalPathAndCreate(path);
    }

    @Override
    public boolean saveHTML(Map<String, String> data, String targetFilename) {
        if (this.htmlTemplate == null) {
            return false;
        }
        Properties p = new Properties();
        // Properties rejects null keys and values, so such entries throw NullPointerException here
        // instead of returning false.
        p.putAll(data);
        String html = SystemProperties.interpolateHelper(this.htmlTemplate, p);

        OutputStream os = null;
        try {
            // An existing file is overwritten; e.g. directory "/out" and name "r1" give
            // "/out/r1.html".
            os = new FileOutputStream(path + File.separator + targetFilename + ".html");
            IOUtils.write(html, os, "UTF-8");
        } catch (Exception e) {
            log.error("", e);
            return false;
        } finally {
            IOUtils.closeQuietly(os);
        }
        return true;
    }

}
