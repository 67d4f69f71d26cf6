/*
 * Starts the engine singleton once and drives its flows, adapters and helpers, reading results
 * back from the dee_log table of a local database. content() looks up one row by id, and waitFor()
 * polls it for paths that write later, such as the scheduled job and the error redo. Most tests
 * make their own row id with newId() so inserts do not collide; the scheduled test instead clears
 * the literal ${id} row first. Tests that change shared state, such as the factory's home
 * directory or a local HTTP server, put it back in a finally block.
 */
package com.rentedex.v3x.dee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.v3x.dee.adapter.CSVWriter;
import com.rentedex.v3x.dee.adapter.database.work.ConnectionInfo;
import com.rentedex.v3x.dee.adapter.mapping.ModeMappingAdapter;
import com.rentedex.v3x.dee.adapter.mapping.model.AdapterType;
import com.rentedex.v3x.dee.adapter.mapping.model.MappingConfig;
import com.rentedex.v3x.dee.adapter.mapping.model.conf.BasicParameterRowMapping;
import com.rentedex.v3x.dee.adapter.mapping.model.data.DataModelStore;
import com.rentedex.v3x.dee.adapter.mapping.model.data.InOutDataModel;
import com.rentedex.v3x.dee.adapter.mapping.model.data.RowDataModel;
import com.rentedex.v3x.dee.adapter.service.JcoServiceAdapter;
import com.rentedex.v3x.dee.adapter.service.WsServiceAdapter;
import com.rentedex.v3x.dee.context.EngineController;
import com.rentedex.v3x.dee.context.Flow;
import com.rentedex.v3x.dee.datasource.JDBCDataSource;
import com.rentedex.v3x.dee.enumUtil.DataModelTypeEnum;
import com.rentedex.v3x.dee.enumUtil.DataTypeEnum;
import com.rentedex.v3x.dee.enumUtil.ParamTypeEnum;
import com.rentedex.v3x.dee.event.ErrorEvent;
import com.rentedex.v3x.dee.exchange.ExchangeConfig;
import com.rentedex.v3x.dee.exchange.ExchangeParseException;
import com.rentedex.v3x.dee.exchange.impl.DB2DBExchange;
import com.rentedex.v3x.dee.listener.ExceptionalHandlingListener;
import com.rentedex.v3x.dee.util.DocumentUtil;
import com.rentedex.v3x.dee.util.SerializationUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.dom4j.DocumentHelper;
import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.impl.StdSchedulerFactory;

import com.sun.net.httpserver.HttpServer;

/**
 * The engine started as DEEInitialitionListener starts it, with the sample dee.xml and the dee_log table.
 */
public class DeeEngineTest {
	/**
	 * Set once in start() and shared by every test that looks up a flow or executes one.
	 */
	private static EngineController engine;

	@BeforeClass
	public static void start() {
		engine = EngineController.getInstance(null);
	}

	/**
	 * Returns null when no row has that id, which waitFor() treats as not yet written; the
	 * connection is closed even when the query fails.
	 */
	private static String content(String id) throws Exception {
		Connection c = DriverManager.getConnection("jdbc:mariadb://localhost:3306/rentedex", "root", "");
		try {
			ResultSet rs = c.createStatement().executeQuery("select content from dee_log where id='" + id + "'");
			return rs.next() ? rs.getString(1) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * Polls up to 100 times at 100 ms, about ten seconds, then reads once more; a row that never
	 * appears comes back as null and fails the caller's assertion.
	 */
	private static String waitFor(String id) throws Exception {
		for (int i = 0; i < 100 && content(id) == null; i++) {
			Thread.sleep(100);
		}
		return content(id);
	}

	private static String newId() {
		// For example "t" followed by the nanoTime value, unique within a run.
		return "t" + System.nanoTime();
	}

	@Test
	public void startParsesFlowsDataSourcesAndSchedules() throws Exception {
		// The names come from the sample configuration: "sample" is a flow, "rentedex" a JDBC data
		// source, and sampleNightly a job in the DEE group of the default Quartz scheduler.
		assertTrue(engine.lookup("sample") instanceof Flow);
		assertTrue(engine.lookup("rentedex") instanceof JDBCDataSource);
		assertNotNull(StdSchedulerFactory.getDefaultScheduler().getJobDetail("sampleNightly", "DEE"));
	}

	@Test
	public void clientRunsFlowByName() throws Exception {
		String id = newId();
		Parameters p = new Parameters().add("id", id).add("content", "client");
		Document out = new DEEClient().execute("sample", p);
		// The returned document echoes the inserted row under dee_log/row, so its id must equal
		// the one passed in.
		assertEquals(id, out.getRootElement().getChild("dee_log").getChild("row").getChild("id").getValue());
		assertEquals("client", content(id));
	}

	@Test
	public void valueHoldingSequenceMarkerIsStoredAsText() throws Exception {
		String id = newId();
		// Text containing seq.nextval is expected verbatim in the table.
		new DEEClient().execute("sample", new Parameters().add("id", id).add("content", "seq.nextval is text"));
		assertEquals("seq.nextval is text", content(id));
	}

	@Test
	public void exchangeConfigReadsTheDefaultFileWhenNoPathIsSetAndRefusesAMissingOne() throws Exception {
		File home = Files.createTempDirectory("dee").toFile();
		// Writes a minimal config naming DB2DBExchange into a temp home under the default file
		// name; with no xml path set, parse() reads that file, and after setXmlPath points to a
		// missing file, parse() throws ExchangeParseException.
		Files.write(new File(home, ExchangeConfig.CLASSPATH_URL_FILE).toPath(),
				"<transform><exchange class=\"com.rentedex.v3x.dee.exchange.impl.DB2DBExchange\"/></transform>".getBytes("UTF-8"));
		String old = TransformFactory.getInstance().getHomeDirectory();
		TransformFactory.getInstance().setHomeDirectory(home.getPath());
		try {
			ExchangeConfig config = new ExchangeConfig();
			assertTrue(config.parse().getExchange() instanceof DB2DBExchange);
			config.setXmlPath("none.xml");
			try {
				config.parse();
				fail("no such file");
			} catch (ExchangeParseException expected) {
			}
		} finally {
			// TransformFactory is a singleton, so its home directory is restored for the tests
			// that follow.
			TransformFactory.getInstance().setHomeDirectory(old);
		}
	}

	@Test
	public void csvWriterQuotesValuesHoldingQuoteOrSeparator() throws Exception {
		Document doc = DocumentUtil.parse("<root><t><row><a>say \"hi\"</a><b>x;;y</b></row></t></root>");
		CSVWriter writer = new CSVWriter();
		writer.setTableName("t");
		writer.setOutColums("*");
		writer.setSeparator(";;");
		writer.execute(doc);
		// Fields holding a quote or the separator are wrapped in quotes with inner quotes doubled,
		// e.g. say "hi" becomes "say ""hi""", fields are joined by ";;" and the row ends with
		// CRLF.
		assertEquals("\"say \"\"hi\"\"\";;\"x;;y\"\r\n", doc.getContext().getAttribute("csvString"));
	}

	@Test
	public void webServiceRunsFlowWithSerializedParameters() throws Exception {
		String id = newId();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		// The parameters travel in Java serialized form, including a Timestamp; execDblFlow
		// returns the result document as bytes, turned back with byte2doc.
		oos.writeObject(new Parameters().add("id", id).add("content", "ws").add("sent", new Timestamp(0)));
		oos.close();
		byte[] res = new DeeWSSrv().execDblFlow("sample", bos.toByteArray());
		assertNotNull(SerializationUtil.byte2doc(res).getRootElement().getChild("dee_log"));
		assertEquals("ws", content(id));
		bos.reset();
		oos = new ObjectOutputStream(bos);
		// A Parameters holding a java.io.File must be rejected by bytes2param with
		// InvalidClassException.
		oos.writeObject(new Parameters().add("file", new File("ws")));
		oos.close();
		try {
			SerializationUtil.bytes2param(bos.toByteArray());
			fail("a class that no document or parameter is made of");
		} catch (InvalidClassException expected) {
		}
	}

	@Test
	public void scheduleRunsFlowThroughStatefulReport() throws Exception {
		Connection c = DriverManager.getConnection("jdbc:mariadb://localhost:3306/rentedex", "root", "");
		// The scheduled job writes a row whose id and content are the literal ${id} and
		// ${content}; removing any earlier copy lets waitFor tell the new row apart, since
		// triggerJob returns before the job has run.
		c.createStatement().executeUpdate("delete from dee_log where id='${id}'");
		c.close();
		StdSchedulerFactory.getDefaultScheduler().triggerJob("sampleNightly", "DEE");
		assertEquals("${content}", waitFor("${id}"));
	}

	@Test
	public void errorListenerQueuesRedoFromFailedTask() throws Exception {
		String id = newId();
		Document doc = DocumentUtil.parse("<root><dee_log><row><id>" + id
				+ "</id><content>redo</content></row></dee_log></root>");
		// ERRORTASKNAME names the task to redo; the listener is handed an error event for the
		// sample flow carrying this document, and the redone write is polled for.
		doc.getContext().setAttribute("ERRORTASKNAME", "write");
		new ExceptionalHandlingListener().sendMessage(new ErrorEvent(engine.lookup("sample")).setDocument(doc));
		assertEquals("redo", waitFor(id));
	}

	@Test
	public void failedFlowAndUnknownFlowThrow() throws Exception {
		String id = newId();
		Parameters p = new Parameters().add("id", id).add("content", "once");
		// The first run inserts the id; a second run with the same id fails, and so does an
		// unknown flow name, both as TransformException, while the web service's execFlow answers
		// an unknown flow with null.
		engine.executeFlow("sample", p);
		try {
			engine.executeFlow("sample", new Parameters().add("id", id).add("content", "twice"));
			fail("duplicate key");
		} catch (TransformException expected) {
		}
		try {
			engine.executeFlow("none", new Parameters());
			fail("unknown flow");
		} catch (TransformException expected) {
		}
		assertNull(new DeeWSSrv().execFlow("none"));
	}

	@Test
	public void webServiceResultWithEmbeddedXmlBesideOtherNodes() throws Exception {
		// Port 0 lets the system choose a free port, read back through getAddress; the handler
		// answers every request with a fixed body whose return element holds escaped XML.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/ws", ex -> {
			byte[] b = "<resp><code>0</code><return>&lt;user&gt;&lt;name&gt;a&lt;/name&gt;&lt;/user&gt;</return></resp>"
					.getBytes("UTF-8");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		try {
			WsServiceAdapter ws = new WsServiceAdapter();
			ws.setAdapterId("ws");
			ws.setUrl("http://localhost:" + server.getAddress().getPort() + "/ws");
			ws.setPwdType(WsServiceAdapter.NOTHING);
			Map<String, String> in = new HashMap<String, String>();
			in.put("model", "5");
			in.put("modelName", "req");
			ws.setInParams(Arrays.asList(in));
			Map<String, String> out = new HashMap<String, String>();
			out.put("model", "5");
			out.put("modelName", "out");
			// xmlVal marks return so its escaped text is parsed into the user/name children, which
			// is how the assertion below reaches the value "a".
			out.put("modelContent", "[{name:'resp',children:[{name:'code',children:[]},{name:'return',xmlVal:'true',"
					+ "children:[{name:'user',children:[{name:'name',children:[]}]}]}]}]");
			ws.setOutParams(Arrays.asList(out));
			InOutDataModel req = new InOutDataModel();
			req.setName("req");
			RowDataModel row = new RowDataModel();
			row.setName("getUser");
			row.setValue("1");
			req.addRowDataModel(row);
			DataModelStore store = new DataModelStore("ws");
			store.addInOutDataModel(req);
			Document doc = DocumentUtil.parse("<root/>");
			doc.getContext().setAttribute("ws", store);
			ws.execute(doc);
			// The adapter writes the response back into the same DataModelStore under its adapter
			// id "ws".
			RowDataModel resp = ((DataModelStore) doc.getContext().getAttribute("ws")).getModels().get(0).getRowDataModels().get(0);
			assertEquals("a", resp.getChildren("return").getChildrens().get(0).getChildren("name").getValue());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void jcoFailureNamesTheDestinationWithoutItsPassword() throws Exception {
		JcoServiceAdapter jco = new JcoServiceAdapter();
		jco.setUrl("127.0.0.1");
		jco.setSysNo("00");
		jco.setJcoGroup("800");
		jco.setUser("u");
		jco.setPwd("secret");
		jco.setMethod("Z_READ");
		try {
			jco.execute(DocumentUtil.parse("<root/>"));
			fail("no SAP system here");
		} catch (TransformException e) {
			// The message names the destination with the password field masked, and the password
			// itself must not appear anywhere in it.
			assertTrue(e.getMessage(), e.getMessage().contains("url:127.0.0.1,00,800,u,******,ZH"));
			assertFalse(e.getMessage(), e.getMessage().contains("secret"));
		}
	}

	@Test
	public void typeListsHoldOneEntryPerType() {
		// Each list holds one singleton map per type, in order; ParamTypeEnum keys are strings,
		// the other two are integers.
		assertEquals(Collections.singletonMap("1", "string"), ParamTypeEnum.getList().get(0));
		assertEquals(Collections.singletonMap(2, "int"), DataTypeEnum.getList().get(1));
		assertEquals(Collections.singletonMap(6, "document"), DataModelTypeEnum.getList().get(4));
	}

	@Test
	public void failedCommitIsTheConnectionsError() throws Exception {
		Connection c = DriverManager.getConnection("jdbc:mariadb://localhost:3306/rentedex", "root", "");
		// Closing the connection under the wrapper makes commit() fail; the failure is expected to
		// be recorded in isError() rather than thrown.
		ConnectionInfo info = new ConnectionInfo(c, false);
		c.createStatement().executeUpdate("delete from dee_log where id='none'");
		c.close();
		info.commit();
		assertTrue(info.isError());
	}

	@Test
	public void evalStringReplacesKnownVariablesOnly() {
		Parameters p = new Parameters().add("a", 1);
		// Only known variables are replaced: "x${a}${b}" with a=1 gives "x1${b}", leaving the
		// unknown one as written.
		assertEquals("x1${b}", p.evalString("x${a}${b}"));
	}

	@Test
	public void mappingPassesEmptyValueOnlyWhereTargetAllowsNull() throws Exception {
		BasicParameterRowMapping memo = new BasicParameterRowMapping();
		memo.setTargetName("memo");
		memo.setTargetType("1");
		// The XPath finds nothing in an empty root, so the mapped value is empty; by default the
		// target accepts null, and after setCanSetNull(false) the same input must throw
		// TransformException.
		memo.setMappingValue("/root/memo");
		MappingConfig config = new MappingConfig();
		config.setSourceAdapterType(AdapterType.DEE_ADAPTER.getType());
		config.setTargetAdapterId("target");
		config.setBasicParametersMapping(Arrays.asList(memo));
		ModeMappingAdapter adapter = new ModeMappingAdapter();
		adapter.setMapping(config);
		Document out = adapter.execute(DocumentUtil.parse("<root/>"));
		assertNull(((DataModelStore) out.getContext().getAttribute("target")).getBasicParameter("memo").getValue());
		memo.setCanSetNull(false);
		try {
			adapter.execute(DocumentUtil.parse("<root/>"));
			fail("memo may not be empty");
		} catch (TransformException expected) {
		}
	}

	@Test
	public void xmlValueKeepsLeafTextAsGiven() throws Exception {
		RowDataModel name = new RowDataModel();
		name.setName("name");
		name.setValue("A&B <Ltd>");
		RowDataModel body = new RowDataModel();
		body.setName("body");
		// With xmlVal set, toXml writes the children as escaped text inside body, so parsing that
		// text must give back "A&B <Ltd>" unchanged.
		body.setXmlVal(true);
		body.addChildren(name);
		InOutDataModel model = new InOutDataModel();
		model.addRowDataModel(body);
		String inner = model.toXml().getRootElement().getText();
		assertEquals("A&B <Ltd>", DocumentHelper.parseText(inner).getRootElement().getText());
	}
}
