/*
 * Stand-in for application.dcs.Convert, the Office-to-HTML conversion engine, which no package
 * registry serves. It does the work itself only for the plainest documents: an HTML file (.html,
 * .htm) is copied, a plain-text file (.txt, read as UTF-8) becomes an HTML page; any other format
 * (Word, Excel, PDF ...) is not converted and gives a non-zero result. Only the members that the
 * project calls are here.
 */
package application.dcs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

public class Convert {

    private String htmlEncoding = "UTF-8";

    /** 0 when the target was written, 1 when the source could not be converted. */
    public int convertMStoHTML(String sourceFileName, String targetFileName) {
        File source = new File(sourceFileName);
        File target = new File(targetFileName);
        String name = source.getName().toLowerCase();
        try {
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            if (name.endsWith(".html") || name.endsWith(".htm")) {
                Files.copy(source.toPath(), target.toPath());
            } else if (name.endsWith(".txt")) {
                String text = new String(Files.readAllBytes(source.toPath()), "UTF-8");
                text = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
                String html = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset="
                        + htmlEncoding + "\"><title>" + source.getName() + "</title></head><body><pre>" + text
                        + "</pre></body></html>";
                Files.write(target.toPath(), html.getBytes(Charset.forName(htmlEncoding)));
            } else {
                return 1;
            }
        } catch (IOException e) {
            return 1;
        }
        return 0;
    }

    public void setHtmlEncoding(String htmlEncoding) {
        this.htmlEncoding = htmlEncoding;
    }

    /** Tracked changes only exist in Word files, which this stand-in does not convert. */
    public void setAcceptTracks(boolean acceptTracks) {
    }

    /** This stand-in writes no temporary files. */
    public void deleteTempFiles() {
    }

    public void close() {
    }
}
