/*
 * Drives GCCPServlet the way a container would, using a mock servlet context whose root Spring
 * context is built from spring-gccp.xml. Requests go through post, which writes a protocol object
 * as the body and sets the path info the servlet dispatches on. receive wraps data in a service
 * request and decodes the servlet's answer. The tests cover saving edoc files, an unknown
 * category, receipts, an unknown path, and the rule that only protocol classes are deserialized.
 */
package com.rentedex.v3x.plugin.gccp.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dravilix.core.util.SystemUtil;

import com.rentedex.v3x.plugin.gccp.common.GCCPEnum;
import com.rentedex.v3x.plugin.gccp.common.WriteOutputStreamAble;
import com.rentedex.v3x.plugin.gccp.exchange.cep.GCCPExchangePackage;
import com.rentedex.v3x.plugin.gccp.exchange.cep.GCCPExchangeReceiptPackage;
import com.rentedex.v3x.plugin.gccp.exchange.esp.GCCPExchangeServiceRequest;
import com.rentedex.v3x.plugin.gccp.exchange.esp.GCCPExchangeServiceResponse;
import com.rentedex.v3x.plugin.gccp.register.domain.RegistConfig;
import com.rentedex.v3x.plugin.gccp.standard.StandardData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InvalidClassException;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.XmlWebApplicationContext;

/** The GCCP servlet as the container calls it, with the beans of spring-gccp.xml. */
public class GCCPServletTest {
	/**
	 * Class-wide folder for the edoc body files; it is deleted after all tests have run.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static GCCPServlet servlet = new GCCPServlet();

	/**
	 * The Spring context must be refreshed and stored as the root web context before init, so that
	 * init can find the beans.
	 */
	@BeforeClass
	public static void start() throws Exception {
		MockServletContext sc = new MockServletContext();
		XmlWebApplicationContext ctx = new XmlWebApplicationContext();
		ctx.setServletContext(sc);
		ctx.setConfigLocation("classpath:spring/spring-gccp.xml");
		ctx.refresh();
		sc.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, ctx);
		servlet.init(new MockServletConfig(sc, "gccp"));
	}

	/**
	 * Context path, servlet path and path info are set separately because the mock request does
	 * not derive them from the URI, and the servlet routes on path info.
	 */
	private static MockHttpServletResponse post(String path, WriteOutputStreamAble body) throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest("POST", "/rentedex/gccp" + path);
		req.setContextPath("/rentedex");
		req.setServletPath("/gccp");
		req.setPathInfo(path);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		body.writeToOutputStream(bos);
		req.setContent(bos.toByteArray());
		MockHttpServletResponse resp = new MockHttpServletResponse();
		servlet.service(req, resp);
		return resp;
	}

	/**
	 * Every answer must carry HTTP 200; success or failure is reported inside the decoded service
	 * code and content.
	 */
	private static GCCPExchangeServiceResponse receive(GCCPEnum.ExchangeServiceEnum service, WriteOutputStreamAble data)
			throws Exception {
		GCCPExchangeServiceRequest r = new GCCPExchangeServiceRequest();
		r.setService(service);
		r.setDataObject(data);
		MockHttpServletResponse resp = post("/exchange/receive", r);
		assertEquals(200, resp.getStatus());
		GCCPExchangeServiceResponse answer = new GCCPExchangeServiceResponse();
		answer.loadInputStream(new ByteArrayInputStream(resp.getContentAsByteArray()));
		return answer;
	}

	/**
	 * The to string holds two addresses joined by "|", so one package goes to two receivers. The
	 * body file's text ends with the category, so a saved file can be matched to its package.
	 */
	private static GCCPExchangePackage edocPackage(String category) throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), ("正文 " + category).getBytes("UTF-8"));
		GCCPExchangePackage p = new GCCPExchangePackage();
		p.setTo("1,2,3|1,2,4");
		p.setExchangeId("77");
		p.setCategory(category);
		p.setDataObject(new StandardData(GCCPEnum.ExchangeEnum.edoc).addData("公文标题").addDataFile("正文.txt", f));
		return p;
	}

	/**
	 * listFiles gives null when the data directory does not exist yet; that case becomes an empty
	 * list.
	 */
	private static List<File> exchangeFiles() {
		File[] fs = new File(System.getProperty("java.io.tmpdir"), "exchange" + File.separator + "data").listFiles();
		return fs == null ? new ArrayList<File>() : new ArrayList<File>(Arrays.asList(fs));
	}

	@Test
	public void receivesExchangeDataAndSavesTheEdocFileOnceForAllReceivers() throws Exception {
		// Only files that are new compared with this snapshot count as saved by this request.
		List<File> before = exchangeFiles();
		GCCPExchangeServiceResponse answer = receive(GCCPEnum.ExchangeServiceEnum.ServiceExchange, edocPackage("1"));
		assertEquals("200", answer.getServiceCode());
		assertEquals("接收成功", answer.getContent());
		List<File> saved = exchangeFiles();
		saved.removeAll(before);
		// Two receivers, yet exactly one new file: the body is stored once.
		assertEquals(1, saved.size());
		assertEquals("正文 1", new String(Files.readAllBytes(saved.get(0).toPath()), "UTF-8"));
		saved.get(0).delete();
	}

	@Test
	public void unknownCategoryReceiptAndUnknownPath() throws Exception {
		// Category "9" is answered with 500 and the message for failing to get a standard object.
		GCCPExchangeServiceResponse answer = receive(GCCPEnum.ExchangeServiceEnum.ServiceExchange, edocPackage("9"));
		assertEquals("500", answer.getServiceCode());
		assertEquals("获取标准对象处理业务失败", answer.getContent());

		GCCPExchangeReceiptPackage receipt = new GCCPExchangeReceiptPackage();
		receipt.setFrom("1,2,3");
		receipt.setExchangeId("77");
		receipt.setContent("已签收");
		answer = receive(GCCPEnum.ExchangeServiceEnum.ServiceReceipt, receipt);
		assertEquals("200", answer.getServiceCode());
		assertEquals("响应成功", answer.getContent());

		// An unknown path under /exchange is answered with HTTP 404.
		assertEquals(404, post("/exchange/none", receipt).getStatus());
	}

	/**
	 * Serializes the object into a request body and wraps it as a Server_Regist service request,
	 * so deserialization can be tested without the servlet.
	 */
	private static GCCPServiceRequest request(Serializable s) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		SystemUtil.creatInputStreamSource(s).writeToOutputStream(bos);
		MockHttpServletRequest req = new MockHttpServletRequest("POST", "/rentedex/gccp/regist");
		req.setContent(bos.toByteArray());
		return new GCCPServiceRequest(GCCPEnum.ServiceEnum.Server_Regist, req);
	}

	@Test
	public void onlyClassesTheProtocolSendsAreRead() throws Exception {
		GCCPExchangePackage p = edocPackage("1");
		// A java.io.File as exchange data makes the servlet answer 500.
		p.setDataObject(new StandardData(GCCPEnum.ExchangeEnum.edoc).addData(new File("正文.txt")));
		assertEquals("500", receive(GCCPEnum.ExchangeServiceEnum.ServiceExchange, p).getServiceCode());

		RegistConfig c = new RegistConfig();
		c.setOrgName("示例单位");
		c.setPort(80);
		c.setRegisterDate(new Date());
		assertEquals("示例单位", ((RegistConfig) request(c).getRequestObject()).getOrgName());
		try {
			// Reading a File from the body must fail with InvalidClassException, while the
			// RegistConfig above is read back normally.
			request(new File("正文.txt")).getRequestObject();
			fail("java.io.File is not sent by the protocol");
		} catch (InvalidClassException expected) {
		}
	}
}
