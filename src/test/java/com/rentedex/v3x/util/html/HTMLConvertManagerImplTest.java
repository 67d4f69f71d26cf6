/*
 * Writes an HTML template into a temporary folder. The converter then fills its ${...}
 * placeholders from a map and saves the page in the destination folder as the given name plus
 * ".html". The test checks that text exactly, line breaks included, and that a destination which
 * is a file makes saveHTML return false.
 */
package com.rentedex.v3x.util.html;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HTMLConvertManagerImplTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void thePageIsTheTemplateWithTheValuesPutIn() throws Exception {
		File template = dir.newFile("template.html");
		Files.write(template.toPath(), "<html>\n<title>${title}</title><body>${body}</body>\n</html>".getBytes("UTF-8"));
		HTMLConvertManagerImpl html = new HTMLConvertManagerImpl();
		html.setHtmlTemplatePath(template.getPath());
		// The "pages" folder does not exist yet, so a passing save also shows that the destination
		// folder gets created.
		html.setHtmlDestPath(new File(dir.getRoot(), "pages").getPath());

		Map<String, String> data = new HashMap<String, String>();
		data.put("title", "News");
		data.put("body", "Hello");
		assertTrue(html.saveHTML(data, "news"));
		assertEquals("<html>\n<title>News</title><body>Hello</body>\n</html>",
				new String(Files.readAllBytes(new File(dir.getRoot(), "pages/news.html").toPath()), "UTF-8"));

		// newFile makes an ordinary file, so no page can be written beneath it, and saveHTML must
		// answer false rather than throw.
		html.setHtmlDestPath(dir.newFile("not-a-folder").getPath());
		assertFalse(html.saveHTML(data, "news"));
	}
}
