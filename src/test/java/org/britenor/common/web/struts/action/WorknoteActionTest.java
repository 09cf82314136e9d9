/*
 * Follows one work plan through WorknoteAction: submit, leader reply, edit, undo, then delete,
 * first by someone else and then by the writer. The writer's duty is put under the leader's duty
 * beforehand, and MessageTip rows counted by tipKey show each step reaches the other person.
 * note() fetches the writer's note in a given status. The edit creates a new note and moves the
 * old one to status 16, so note(writer, 1) then finds the replacement.
 */
package org.britenor.common.web.struts.action;

import static org.britenor.OATestSupport.request;
import static org.junit.Assert.assertEquals;

import org.britenor.TestSupport;
import org.britenor.cc.dao.DutyDAO;
import org.britenor.cc.dao.MessageTipDAO;
import org.britenor.cc.domain.Duty;
import org.britenor.cc.domain.Employee;
import org.britenor.common.dao.hibernate.HibernateSessionFactory;
import org.britenor.oa.dao.WorkNoteDAO;
import org.britenor.oa.domain.WorkNote;
import org.junit.Test;

public class WorknoteActionTest {

	private WorkNote note(Employee writer, int status) {
		// Takes the first match. The writer is a new employee, so at most one of their notes is in
		// each status during the test.
		return (WorkNote) new WorkNoteDAO().queryByHQL("from org.britenor.oa.domain.WorkNote where createEmp.id=" + writer.getId()
				+ " and status=" + status).get(0);
	}

	private int tips(Employee receiver, String tipKey) {
		// Counts tips addressed to receiver with the given key; the key is quoted into the HQL as
		// written.
		return new MessageTipDAO().queryCountByHQL("select count(*) from org.britenor.cc.domain.MessageTip where tipRecieverId="
				+ receiver.getId() + " and tipKey='" + tipKey + "'");
	}

	@Test
	public void planIsSubmittedToTheLeaderRepliedEditedUndoneAndDeleted() throws Exception {
		Employee leader = TestSupport.newEmployee("secret", 1, 0, 0);
		Employee writer = TestSupport.newEmployee("secret", 1, 0, 0);
		DutyDAO dutyDAO = new DutyDAO();
		Duty leaderDuty = dutyDAO.findById(leader.getDuty().getId());
		// The leader's duty gets OA work-note data auth type 1, and the writer's duty is placed
		// under it. With both set, the submitted plan's tip goes to the leader, as asserted below.
		leaderDuty.setOaWorkNotesDataAuthType((short) 1);
		dutyDAO.save(leaderDuty);
		Duty writerDuty = dutyDAO.findById(writer.getDuty().getId());
		writerDuty.setParentId(leaderDuty.getId());
		dutyDAO.save(writerDuty);
		// Closes the session that saved the duties before the actions run.
		HibernateSessionFactory.closeSession();

		// save, submitted (status 1): the leader of the writer's duty gets a tip
		assertEquals("success", TestSupport.run(new WorknoteAction(), request(writer, "save", "noteType", "plan", "status", "1",
				"begDate", "2024-05-06", "endDate", "2024-05-10", "content", "计划内容", "summary", "本周计划")));
		WorkNote note = note(writer, 1);
		// A noteType of "plan" is stored as 3.
		assertEquals(3, note.getNoteType());
		assertEquals("2024-05-10", note.getEndDate().toString());
		assertEquals(1, tips(leader, "collaborate.message.worknote.HaveSendPlan"));

		// reply: the leader's comment, and a tip to the writer
		assertEquals("success", TestSupport.run(new WorknoteAction(), request(leader, "reply", "id", String.valueOf(note.getId()),
				"opinion", "同意")));
		// The reply is kept as a WorkNoteInstance for the leader with status 3 and the opinion as
		// its comment.
		assertEquals(1, new WorkNoteDAO().queryCountByHQL("select count(*) from org.britenor.oa.domain.WorkNoteInstance where noteId="
				+ note.getId() + " and empId=" + leader.getId() + " and status=3 and comment='同意'"));
		assertEquals(1, tips(writer, "collaborate.message.worknote.HaveReplyPlan"));

		// save with an id: the old note is put aside (16), a new one takes its place
		assertEquals("success", TestSupport.run(new WorknoteAction(), request(writer, "save", "id", String.valueOf(note.getId()),
				"noteType", "plan", "status", "1", "begDate", "2024-05-06", "endDate", "2024-05-11", "content", "改", "summary", "改")));
		assertEquals(16, new WorkNoteDAO().findById(note.getId()).getStatus());
		WorkNote edited = note(writer, 1);
		assertEquals("改", edited.getContent());

		// undo: back to draft (4), the leader is told; del by another is refused, by the writer marks 12
		assertEquals("success", TestSupport.run(new WorknoteAction(), request(writer, "undo", "id", String.valueOf(edited.getId()))));
		assertEquals(4, new WorkNoteDAO().findById(edited.getId()).getStatus());
		assertEquals(1, tips(leader, "collaborate.message.worknote.HaveCanceledPlan"));
		// The leader is refused with a message instead of a forward, and the note stays in status
		// 4 until the writer deletes it.
		assertEquals("您无权限删除！", TestSupport.run(new WorknoteAction(), request(leader, "del", "id", String.valueOf(edited.getId()))));
		assertEquals("success", TestSupport.run(new WorknoteAction(), request(writer, "del", "id", String.valueOf(edited.getId()))));
		assertEquals(12, new WorkNoteDAO().findById(edited.getId()).getStatus());
	}
}
