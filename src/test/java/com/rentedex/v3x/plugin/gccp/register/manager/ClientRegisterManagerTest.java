/*
 * Runs client registration end to end against an ExchangeCentre started in the test, and checks
 * the printed result code and the registered unit. It also checks that an unreachable centre
 * raises GCCPException and that each bottom code maps to its own message.
 */
package com.rentedex.v3x.plugin.gccp.register.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentedex.v3x.plugin.gccp.common.GCCPCodeEnum;
import com.rentedex.v3x.plugin.gccp.exception.GCCPException;
import com.rentedex.v3x.plugin.gccp.register.domain.RegistConfig;

import gccp.centre.ExchangeCentre;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;

import org.junit.Test;

public class ClientRegisterManagerTest {

	@Test
	public void mainRegistersWithTheCentreNamedBySettings() throws Exception {
		ExchangeCentre centre = new ExchangeCentre();
		System.setProperty("gccp.isnc.ip", "127.0.0.1");
		// start(0) binds a free port, and the port it returns is handed to the client through the
		// gccp.isnc.port property.
		System.setProperty("gccp.isnc.port", String.valueOf(centre.start(0)));
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// main reports its result only on System.out, so output is captured here to check the
		// code.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			ClientRegisterManager.main(new String[0]);
		} finally {
			// Restoring the stream and stopping the centre in finally keeps later tests from
			// losing output or a bound port.
			System.setOut(out);
			centre.stop();
		}
		assertTrue(printed.toString("UTF-8").contains("code=" + GCCPCodeEnum.RegistCodeEnum.REGISET_SUCCESS.getKey()));
		assertTrue(centre.clients.containsKey("示例单位"));
	}

	@Test(expected = GCCPException.class)
	public void unreachableCentreThrows() throws Exception {
		// Binding port 0 and then closing the socket gives a local port that nothing listens on.
		ServerSocket s = new ServerSocket(0);
		RegistConfig centre = new RegistConfig();
		centre.setIp("127.0.0.1");
		centre.setPort(s.getLocalPort());
		s.close();
		ClientRegisterManager.sendRegisterInfoToIsnc(centre, new RegistConfig());
	}

	@Test
	public void eachBottomCodeHasItsOwnMessage() {
		for (GCCPCodeEnum.BottomCodeEnum c : GCCPCodeEnum.BottomCodeEnum.values()) {
			assertEquals(c.getDes(), GCCPCodeEnum.getCodeMessage(c.getKey()));
		}
	}
}
