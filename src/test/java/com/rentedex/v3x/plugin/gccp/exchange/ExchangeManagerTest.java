/*
 * Checks two ExchangeManager behaviours on the shared singleton instance. The first caches a large
 * random stream and reads it back twice. The second marks a request as sent only after none of its
 * receivers is still UnSend. The cache test removes only the files that appeared during its run,
 * so temp files left by other runs stay untouched.
 */
package com.rentedex.v3x.plugin.gccp.exchange;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dravilix.core.util.SystemUtil;
import com.rentedex.v3x.plugin.gccp.common.GCCPEnum;
import com.rentedex.v3x.plugin.gccp.exchange.domain.GCCPRequestDO;
import com.rentedex.v3x.plugin.gccp.exchange.domain.GCCPResponseDO;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.springframework.core.io.InputStreamSource;

public class ExchangeManagerTest {
	private ExchangeManager manager = ExchangeManager.getInstance();

	@Test
	public void cacheAboveTheMemoryLimitKeepsEveryByteAndCanBeReadAgain() throws Exception {
		// 10 * 1024 * 1000 + 100 = 10,240,100 bytes, which the test name calls above the memory
		// limit.
		byte[] data = new byte[10 * 1024 * 1000 + 100];
		// Seed 1 makes the random content the same on every run.
		new Random(1).nextBytes(data);
		File dir = new File(System.getProperty("java.io.tmpdir"), "exchange" + File.separator + "tmpdata");
		// Snapshot of the temp directory, so the cleanup below deletes only files this run
		// created.
		List<File> before = dir.exists() ? Arrays.asList(dir.listFiles()) : new ArrayList<File>();
		InputStreamSource cached = manager.cacheInputStream(new ByteArrayInputStream(data));
		assertArrayEquals(data, SystemUtil.readStream(cached.getInputStream()));
		// A second full read shows the cached source can be opened again and is not used up by the
		// first read.
		assertArrayEquals(data, SystemUtil.readStream(cached.getInputStream()));
		for (File f : dir.listFiles()) {
			if (!before.contains(f)) {
				f.delete();
			}
		}
	}

	@Test
	public void requestIsSendedOnlyWhenNoReceiverIsStillUnsend() throws Exception {
		GCCPRequestDO request = new GCCPRequestDO();
		request.setDataId(5L);
		GCCPResponseDO receiver = new GCCPResponseDO();
		receiver.setState(GCCPEnum.ExchangeResponseStateEnum.UnSend.getKey());
		request.getResponseDOList().add(receiver);

		// The only receiver is still UnSend, so the request must stay untouched: no state, and
		// dataId still 5.
		manager.exchangeRequestSended(request);
		assertNull(request.getState());
		assertEquals(Long.valueOf(5L), request.getDataId());

		// Any state other than UnSend counts as sent here; UnSend + 1 is just a different value.
		receiver.setState(GCCPEnum.ExchangeResponseStateEnum.UnSend.getKey() + 1);
		manager.exchangeRequestSended(request);
		assertEquals(Integer.valueOf(GCCPEnum.ExchangeSenderStateEnum.StateSended.getKey()), request.getState());
		// Once marked sent, the request's dataId is reset to 0.
		assertEquals(Long.valueOf(0L), request.getDataId());
	}
}
