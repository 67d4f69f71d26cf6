/*
 * Checks ProcessLogManager and HisProcessLogManager together. Two logs of one process are inserted
 * and read back in order, with action names and descriptions filled in. The latest log is found by
 * time and a log is found by its activity id. The logs are then saved to history and deleted,
 * after which only the history returns them, with the same ids and order.
 */
package com.rentedex.v3x.common.processlog.manager;

import static org.junit.Assert.*;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.CommonContextTest;
import com.rentedex.v3x.common.processlog.ProcessLogAction;
import com.rentedex.v3x.common.processlog.domain.ProcessLog;
import com.rentedex.v3x.common.processlog.his.manager.HisProcessLogManager;

import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class ProcessLogManagerImplTest extends CommonContextTest {

	@Autowired
	private ProcessLogManager processLogManager;

	@Autowired
	private HisProcessLogManager hisProcessLogManager;

	@Test
	public void theLogsOfAProcessAreKeptInOrderAndMoveToTheHistory() throws Exception {
		// nanoTime gives a process id with no earlier logs. The two activities are that id + 1 and
		// that id + 2.
		long process = System.nanoTime();
		User user = new User();
		user.setId(7L);
		processLogManager.insertLog(user, process, process + 1, ProcessLogAction.commit, "first");
		// Waiting more than a second gives the second log a later time even at one-second
		// precision, so the order and the latest-by-time lookup can tell the two apart.
		Thread.sleep(1100);
		// For processEdoc, the forwardBulletin key passed as the parameter becomes the description
		// checked below.
		processLogManager.insertLog(user, process, process + 2, ProcessLogAction.processEdoc,
				String.valueOf(ProcessLogAction.ProcessEdocAction.forwardBulletin.getKey()));

		List<ProcessLog> logs = processLogManager.getLogsByProcessId(process, false);
		assertEquals(2, logs.size());
		assertEquals(Integer.valueOf(ProcessLogAction.commit.getKey()), logs.get(0).getActionId());
		assertEquals("first", logs.get(0).getParam0());
		assertEquals("提交", logs.get(0).getActionName());
		assertEquals("公文处理", logs.get(1).getActionName());
		assertEquals("转发公告", logs.get(1).getActionDesc());
		assertEquals(Long.valueOf(7L), logs.get(1).getActionUserId());
		assertEquals(logs.get(1).getId(), processLogManager.getProcessLogByProcessIdMaxTime(process).getId());
		// asked by its activity, the process gives that activity's entry alone
		List<ProcessLog> byActivity = processLogManager.getLogsByActivityId(process + 1);
		assertEquals(1, byActivity.size());
		assertEquals(logs.get(0).getId(), byActivity.get(0).getId());

		// History is written before the live logs are deleted. The history keeps the live ids, so
		// the later comparisons can match by id.
		hisProcessLogManager.saveToHis(logs);
		processLogManager.deleteLog(process);
		assertTrue(processLogManager.getLogsByProcessId(process, false).isEmpty());
		List<ProcessLog> his = hisProcessLogManager.getLogsByProcessId(process, false);
		assertEquals(2, his.size());
		assertEquals(logs.get(0).getId(), his.get(0).getId());
		assertEquals(Integer.valueOf(ProcessLogAction.processEdoc.getKey()), his.get(1).getActionId());
	}
}
