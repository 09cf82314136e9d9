/*
 * Tests VoteAction's save, vote, stop and delete calls against rows read back through the vote
 * DAOs. save() posts one fixed two-item vote: item keys are listed in voteItemIds, and each item's
 * fields carry its key as a suffix. vote() answers it by item position. instanceOf() finds a
 * voter's copy of the vote, items() loads the items and their options while a session is open, and
 * results() counts VoteResult rows. The second test shows vote() checks only who owns the copy and
 * whether it has been answered, not the vote's own status.
 */
package org.britenor.common.web.struts.action;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.britenor.OATestSupport;
import org.britenor.TestSupport;
import org.britenor.cc.domain.Employee;
import org.britenor.oa.dao.OARoleDAO;
import org.britenor.oa.dao.VoteDAO;
import org.britenor.oa.dao.VoteInstanceDAO;
import org.britenor.oa.domain.OARole;
import org.britenor.oa.domain.Vote;
import org.britenor.oa.domain.VoteInstance;
import org.britenor.oa.domain.VoteItem;
import org.britenor.oa.domain.VoteOption;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class VoteActionTest {

	/**
	 * Read when the test instance is created. JUnit 4 makes a new instance for each test method,
	 * so the role is looked up again for every test.
	 */
	private final OARole admin = new OARoleDAO().findById(1);

	/** Saves a vote from self to the track: item 0 single select (红, 蓝), item 1 multi select (甲, 乙, other). */
	private Vote save(Employee self, String trackStr) throws Exception {
		// Each itemstr_x lists the names of the parameters that hold that item's option texts. A
		// haveOther_b of "on" adds a third option to item b, which is flagged as the other option.
		MockHttpServletRequest request = TestSupport.request(self, admin, "actionmethod", "save", "subject", "团建去哪",
				"content", "请投票", "categoryId", "1", "trackStr", trackStr, "isAnonymous", "0", "isResultVisible", "1",
				"projectId", "0", "voteItemIds", "a;b", "itemName_a", "颜色", "radio_selecttype_a", "0", "maxselectnum_a", "",
				"itemstr_a", "oa1;oa2", "oa1", "红", "oa2", "蓝", "itemName_b", "地点", "radio_selecttype_b", "1",
				"maxselectnum_b", "2", "haveOther_b", "on", "itemstr_b", "ob1;ob2", "ob1", "甲", "ob2", "乙");
		assertEquals("success", TestSupport.run(new VoteAction(), request));
		// Takes the first vote by this creator. Each test uses a new employee, so it is the one
		// just saved.
		return (Vote) new VoteDAO().queryByHQL("from org.britenor.oa.domain.Vote where createEmp.id=" + self.getId()).get(0);
	}

	private VoteInstance instanceOf(Vote vote, Employee emp) {
		// The copy of the vote handed to one employee; a track of two people gives two copies.
		return (VoteInstance) new VoteInstanceDAO().queryByHQL("from org.britenor.oa.domain.VoteInstance where vote.id="
				+ vote.getId() + " and employee.id=" + emp.getId()).get(0);
	}

	/** The vote's items, their options loaded. */
	private List<VoteItem> items(Vote vote) {
		List<VoteItem> items = new ArrayList<VoteItem>(new VoteDAO().findById(vote.getId()).getItems());
		for (VoteItem item : items) {
			// size() only forces the options collection to load, so options() can read it after
			// the session closes; the count itself is not used.
			item.getOptions().size();
		}
		return items;
	}

	private List<VoteOption> options(VoteItem item) {
		return new ArrayList<VoteOption>(item.getOptions());
	}

	/** Votes 蓝 in item 0, and 甲 plus other ("丙") in item 1. */
	private String vote(Employee voter, VoteInstance instance, List<VoteItem> items) throws Exception {
		// Fields are named by item position. item_0 holds the option id chosen in single-select
		// item 0, and option_1_0 ticks option 0 of item 1. otheroption_1 and input_1 give item 1's
		// other text.
		MockHttpServletRequest request = TestSupport.request(voter, admin, "actionmethod", "vote",
				"instanceId", String.valueOf(instance.getId()),
				"item_0", String.valueOf(options(items.get(0)).get(1).getId()), "option_1_0", "on", "otheroption_1", "on",
				"input_1", "丙");
		return TestSupport.run(new VoteAction(), request);
	}

	private int results(String where) {
		// The where clause is pasted in unchanged and can use any VoteResult field.
		return new VoteDAO().queryCountByHQL("select count(*) from org.britenor.oa.domain.VoteResult where " + where);
	}

	@Test
	public void voteIsSavedVotedStoppedAndDeleted() throws Exception {
		Employee self = TestSupport.newEmployee("secret", 1, 0, 0);
		Employee voter = TestSupport.newEmployee("secret", 1, 0, 0);
		// Puts both employees in a new department and returns its id. A track of "D" plus that id
		// then sends the vote to both of them.
		int deptId = OATestSupport.newDepartmentOf(self, voter);
		Vote vote = save(self, "D" + deptId);
		assertEquals(2, new VoteDAO().findById(vote.getId()).getInstances().size());
		List<VoteItem> items = items(vote);
		assertEquals("颜色", items.get(0).getItemName());
		assertEquals(2, options(items.get(0)).size());
		assertEquals(3, options(items.get(1)).size());
		assertEquals(1, options(items.get(1)).get(2).getIsOtherOption());

		VoteInstance instance = instanceOf(vote, voter);
		assertEquals("success", vote(voter, instance, items));
		assertEquals(1, new VoteInstanceDAO().findById(instance.getId()).getStatus());
		assertEquals(1, results("itemId=" + items.get(0).getId() + " and optionId=" + options(items.get(0)).get(1).getId()));
		// Item 1 holds two rows from this one vote: the ticked option and the other text.
		assertEquals(2, results("itemId=" + items.get(1).getId()));
		assertEquals(1, results("itemId=" + items.get(1).getId() + " and otherOption='丙'"));

		// Runs in order: stop sets the status to 1, then del sets it to 4.
		for (String[] step : new String[][] { { "stop", "1" }, { "del", "4" } }) {
			MockHttpServletRequest request = TestSupport.request(self, admin, "actionmethod", step[0],
					"selectIdStr", String.valueOf(vote.getId()));
			assertEquals("success", TestSupport.run(new VoteAction(), request));
			assertEquals(Short.parseShort(step[1]), new VoteDAO().findById(vote.getId()).getStatus());
		}
	}

	@Test
	public void voteOnStoppedVoteIsCheckedOnlyByOwnerAndInstanceStatus() throws Exception {
		Employee self = TestSupport.newEmployee("secret", 1, 0, 0);
		Employee voter = TestSupport.newEmployee("secret", 1, 0, 0);
		// An "E" track names a single employee, so only the voter gets a copy.
		Vote vote = save(self, "E" + voter.getId());
		MockHttpServletRequest request = TestSupport.request(self, admin, "actionmethod", "stop",
				"selectIdStr", String.valueOf(vote.getId()));
		assertEquals("success", TestSupport.run(new VoteAction(), request));
		List<VoteItem> items = items(vote);
		VoteInstance instance = instanceOf(vote, voter);

		// someone else's copy is refused
		assertEquals("fail", vote(self, instance, items));
		// an option of another item is refused and nothing is kept
		request = TestSupport.request(voter, admin, "actionmethod", "vote", "instanceId", String.valueOf(instance.getId()),
				"item_0", String.valueOf(options(items.get(1)).get(0).getId()), "option_1_0", "on");
		assertEquals("fail", TestSupport.run(new VoteAction(), request));
		assertEquals(0, results("instanceId=" + instance.getId()));
		// vote() reads no vote status: the stopped vote takes the vote once, then refuses a repeat
		assertEquals("success", vote(voter, instance, items));
		assertEquals("您已投过票，不可以重复投票！", vote(voter, instance, items));
		// One accepted vote makes 1 + 2 = 3 rows. The refused repeat adds none.
		assertEquals(3, results("instanceId=" + instance.getId()));
	}
}
