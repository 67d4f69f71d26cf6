/*
 * Starts the Office-to-HTML RMI service from its Spring XML on a free port and converts files
 * through two client routes: a ClientUtil proxy and the client.xml context. Each conversion writes
 * into its own numbered folder and the test waits for the folder's OK marker before reading the
 * HTML. The files cover text, HTML, a refused .doc and a conversion forced past a zero timeout.
 * The client and server contexts are closed at the end even if an assertion fails.
 */
package com.rentedex.ctp.office.rmi;

import static org.junit.Assert.assertTrue;

import com.rentedex.v3x.office.trans.OfficeTransUtil;
import com.rentedex.v3x.rmi.client.util.ClientUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/** The Office-to-HTML service exported by spring-office-rmi.xml, called as TestRMI calls it. */
public class OfficeTransServiceImplTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Polls every 100 ms, up to 600 times (60 seconds), for the OK marker next to the target. It
	 * then reads the target as UTF-8.
	 */
	private String convertedText(File target) throws Exception {
		File ok = new File(target.getParentFile(), "OK");
		for (int i = 0; i < 600 && !ok.exists(); i++) {
			Thread.sleep(100);
		}
		assertTrue("OK marker", ok.exists());
		return new String(Files.readAllBytes(target.toPath()), "UTF-8");
	}

	@Test
	public void convertsTextFilesToHtmlOverRmi() throws Exception {
		// Makes the exported stubs name the loopback address.
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		// Binding port 0 finds a free port. The socket is closed so the server context can take
		// that port, and the property is set before the context loads.
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		System.setProperty("office.rmi.port", String.valueOf(port));
		ClassPathXmlApplicationContext server = new ClassPathXmlApplicationContext("spring/spring-office-rmi.xml");
		ClassPathXmlApplicationContext client = null;
		try {
			File first = tmp.newFile("first.txt");
			Files.write(first.toPath(), "a < b 办公".getBytes("UTF-8"));
			// Each job gets its own numbered folder, so each OK marker belongs to one conversion.
			File firstHtml = new File(tmp.getRoot(), "1" + File.separator + "first.html");
			// The file pair goes in the first list, with null for the second.
			ClientUtil.getProxy("localhost", port, "ctpOfficeTransService", OfficeTransService.class)
					.officeToHtml(Collections.singletonList(new String[] { first.getPath(), firstHtml.getPath() }), null);
			// The text is expected HTML-escaped inside a pre block.
			assertTrue(convertedText(firstHtml).contains("<pre>a &lt; b 办公</pre>"));

			File last = tmp.newFile("last.html");
			Files.write(last.toPath(), "<p>html</p>".getBytes("UTF-8"));
			File lastHtml = new File(tmp.getRoot(), "2" + File.separator + "last.html");
			client = new ClassPathXmlApplicationContext("classpath*:com/rentedex/v3x/rmi/client/client.xml");
			client.getBean("ctpOfficeTransService", OfficeTransService.class)
					.officeToHtml(null, Collections.singletonList(new String[] { last.getPath(), lastHtml.getPath() }));
			assertTrue(convertedText(lastHtml).contains("<p>html</p>"));

			// a file the converter refuses leaves the error page
			File refused = tmp.newFile("refused.doc");
			File refusedHtml = new File(tmp.getRoot(), "4" + File.separator + "refused.html");
			client.getBean("ctpOfficeTransService", OfficeTransService.class)
					.officeToHtml(Collections.singletonList(new String[] { refused.getPath(), refusedHtml.getPath() }), null);
			assertTrue(convertedText(refusedHtml).contains("Office转换服务无效"));

			// a conversion past the timeout ends the converter process and leaves the error page
			Field timeOut = OfficeTransUtil.class.getDeclaredField("timeOut");
			timeOut.setAccessible(true);
			timeOut.set(OfficeTransUtil.getInstance(), 0L);
			File late = tmp.newFile("late.txt");
			Files.write(late.toPath(), new byte[8 * 1024 * 1024]);
			File lateHtml = new File(tmp.getRoot(), "3" + File.separator + "late.html");
			try {
				client.getBean("ctpOfficeTransService", OfficeTransService.class)
						.officeToHtml(Collections.singletonList(new String[] { late.getPath(), lateHtml.getPath() }), null);
				assertTrue(convertedText(lateHtml).contains("Office转换服务无效"));
			} finally {
				timeOut.set(OfficeTransUtil.getInstance(), 30000L);
			}
		} finally {
			if (client != null) {
				client.close();
			}
			server.close();
		}
	}
}
