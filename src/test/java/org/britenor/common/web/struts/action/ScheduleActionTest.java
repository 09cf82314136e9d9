/*
 * Runs a single schedule through ScheduleAction as one employee: a save with a tip time, a re-save
 * without a tip, then a delete. Each step is checked against the row reloaded through ScheduleDAO.
 * Timestamps are compared through their toString form, for example "2024-06-01 08:30:00.0". The
 * delete keeps the row and only sets useStatus from 0 to 1.
 */
package org.britenor.common.web.struts.action;

import static org.britenor.OATestSupport.request;
import static org.junit.Assert.assertEquals;

import org.britenor.TestSupport;
import org.britenor.cc.domain.Employee;
import org.britenor.oa.dao.ScheduleDAO;
import org.britenor.oa.domain.Schedule;
import org.junit.Test;

public class ScheduleActionTest {

	@Test
	public void scheduleIsSavedWithItsTipEditedAndDeleted() throws Exception {
		Employee self = TestSupport.newEmployee("secret", 1, 0, 0);
		assertEquals("success", TestSupport.run(new ScheduleAction(), request(self, "save", "title", "拜访客户", "content", "带资料",
				"begTime", "2024-06-01 09:00", "endTime", "2024-06-01 11:00", "isTip", "1", "tipTime", "2024-06-01 08:30")));
		// Takes the first schedule created by this employee; the employee is new, so there is only
		// the one just saved.
		Schedule schedule = (Schedule) new ScheduleDAO().queryByHQL("from org.britenor.oa.domain.Schedule where createEmpId="
				+ self.getId()).get(0);
		// With isTip "1", the given tipTime is stored and tipStatus starts at 0.
		assertEquals("2024-06-01 08:30:00.0", schedule.getTipTime().toString());
		assertEquals(0, schedule.getTipStatus());
		assertEquals(0, schedule.getUseStatus());

		// without a tip, the tip time is the start and the tip counts as sent
		assertEquals("success", TestSupport.run(new ScheduleAction(), request(self, "save", "id", String.valueOf(schedule.getId()),
				"title", "拜访客户", "content", "改期", "begTime", "2024-06-02 09:00", "endTime", "2024-06-02 11:00", "isTip", "0")));
		schedule = new ScheduleDAO().findById(schedule.getId());
		assertEquals("改期", schedule.getContent());
		assertEquals("2024-06-02 09:00:00.0", schedule.getTipTime().toString());
		assertEquals(1, schedule.getTipStatus());

		// After del the row still loads, and useStatus is 1 instead of 0.
		assertEquals("success", TestSupport.run(new ScheduleAction(), request(self, "del", "id", String.valueOf(schedule.getId()))));
		assertEquals(1, new ScheduleDAO().findById(schedule.getId()).getUseStatus());
	}
}
