/*
 * Exercises OrgnizeAction's JSON jobs through mock requests whose actionmethod parameter picks the
 * job. The jobs cover department and duty tree levels, employee lists, team lists, parsing of
 * track and selection strings, and flow-chart drawing. Each test first saves fresh rows through
 * the DAOs. The fixture helpers close the Hibernate session after saving, so the action loads
 * those rows from the database. The flow-chart tests rely on the session attribute "root" holding
 * an expand tree, so reusing one request carries that tree from one call to the next.
 */
package org.britenor.common.web.struts.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.UUID;

import org.britenor.TestSupport;
import org.britenor.cc.dao.DepartmentDAO;
import org.britenor.cc.dao.DutyDAO;
import org.britenor.cc.dao.EmployeeDAO;
import org.britenor.cc.dao.TeamDAO;
import org.britenor.cc.domain.Department;
import org.britenor.cc.domain.Duty;
import org.britenor.cc.domain.Employee;
import org.britenor.cc.domain.Team;
import org.britenor.common.components.flowchart.vml.expand.Node;
import org.britenor.common.components.flowchart.vml.expand.Root;
import org.britenor.common.dao.hibernate.HibernateSessionFactory;
import org.britenor.common.utils.JDBCUtil;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class OrgnizeActionTest {

	/**
	 * Takes the first eight characters of a random UUID, which are all hex digits because the
	 * first hyphen sits at index 8, to keep names and codes distinct.
	 */
	private static String uid() {
		return UUID.randomUUID().toString().substring(0, 8);
	}

	/**
	 * Saves a department under parentId, where 0 puts it at the root level that the "cachedept"
	 * listing returns; nanoTime keeps the code unique within the run.
	 */
	private static Department dept(int parentId) {
		Department dept = new Department();
		dept.setCode("T" + System.nanoTime());
		dept.setName("部门" + uid());
		dept.setParentId(parentId);
		dept.setUseStatus((short) 0);
		new DepartmentDAO().save(dept);
		// The generated id is already on dept when the session closes, and closing it makes the
		// action load this row afresh.
		HibernateSessionFactory.closeSession();
		return dept;
	}

	/** A new OA user whose department (and whose duty's department) is dept; codes follow creation order. */
	private static Employee empIn(Department dept) {
		Employee emp = TestSupport.newEmployee("secret", 1, 1, 1);
		emp.setCode("o" + System.nanoTime());
		// The duty is pointed at dept and saved before the employee. This makes both
		// emp.department and emp.duty.department resolve to dept, the latter being the path the
		// department condition test filters on.
		emp.getDuty().setDepartment(dept);
		new DutyDAO().save(emp.getDuty());
		emp.setDepartment(dept);
		new EmployeeDAO().save(emp);
		HibernateSessionFactory.closeSession();
		return emp;
	}

	private static MockHttpServletRequest request(Employee self, String actionmethod) {
		// Passes no role and only the actionmethod parameter; tests add the rest with
		// setParameter.
		return TestSupport.request(self, null, "actionmethod", actionmethod);
	}

	private static String run(MockHttpServletRequest request) throws Exception {
		return TestSupport.run(new OrgnizeAction(), request);
	}

	/**
	 * Joins the "name" of each element of a JSON array, each followed by ";", so nodes A and B
	 * give "A;B;" and an empty array gives "".
	 */
	private static String names(String json) {
		StringBuilder sb = new StringBuilder();
		for (Object o : JSON.parseArray(json)) {
			sb.append(((JSONObject) o).getString("name")).append(";");
		}
		return sb.toString();
	}

	@Test
	public void departmentTreeListsChildrenAndThePickerHidesEmptyOnes() throws Exception {
		// parent has children full and empty, and full has child sub, which holds the only
		// employee.
		Department parent = dept(0);
		Department full = dept(parent.getDeptId());
		Department empty = dept(parent.getDeptId());
		Department sub = dept(full.getDeptId());
		Employee emp = empIn(sub);

		MockHttpServletRequest request = request(emp, "department");
		request.setParameter("id", String.valueOf(parent.getDeptId()));
		JSONArray nodes = JSON.parseArray(run(request));
		// Asking for parent's level returns its two children in creation order. full is a parent
		// because sub lies under it, empty is not, and each node carries parent's id in paramMap
		// for loading the next level.
		assertEquals(2, nodes.size());
		assertEquals(full.getName(), nodes.getJSONObject(0).getString("name"));
		assertTrue(nodes.getJSONObject(0).getBoolean("isParent"));
		assertEquals(empty.getName(), nodes.getJSONObject(1).getString("name"));
		assertFalse(nodes.getJSONObject(1).getBoolean("isParent"));
		assertEquals(String.valueOf(parent.getDeptId()), nodes.getJSONObject(0).getJSONObject("paramMap").getString("parentId"));

		// With page "selectemp" the same level drops empty, which has neither child departments
		// nor employees, and keeps full because its child sub holds emp.
		request.setParameter("page", "selectemp");
		assertEquals(full.getName() + ";", names(run(request)));

		// the root level is cached in the session by "cachedept" and then served to the picker
		MockHttpServletRequest root = request(emp, "department");
		root.setParameter("page", "cachedept");
		String rootJSON = run(root);
		assertTrue(rootJSON.contains(parent.getName()));
		assertEquals(rootJSON, root.getSession().getAttribute("session_rootdeptjson"));
		root.setParameter("page", "selectemp");
		// A root department added after caching leaves the selectemp answer unchanged, which shows
		// the session copy is served rather than a new query.
		dept(0);
		assertEquals(rootJSON, run(root));
	}

	@Test
	public void dutyTreeListsChildDuties() throws Exception {
		Duty parent = new Duty();
		parent.setDutyCode("T" + uid());
		parent.setDutyName("职务" + uid());
		parent.setParentId(0);
		new DutyDAO().save(parent);
		Duty child = new Duty();
		child.setDutyCode("T" + uid());
		child.setDutyName("职务" + uid());
		child.setParentId(parent.getDutyId());
		new DutyDAO().save(child);
		HibernateSessionFactory.closeSession();

		MockHttpServletRequest request = request(TestSupport.newEmployee("secret", 1, 1, 1), "duty");
		request.setParameter("id", String.valueOf(parent.getDutyId()));
		JSONArray nodes = JSON.parseArray(run(request));
		// The single child under parent gives one node with the child's id and name, and isParent
		// false since nothing lies below it.
		assertEquals(1, nodes.size());
		assertEquals(String.valueOf(child.getDutyId()), nodes.getJSONObject(0).getString("id"));
		assertEquals(child.getDutyName(), nodes.getJSONObject(0).getString("name"));
		assertFalse(nodes.getJSONObject(0).getBoolean("isParent"));
	}

	@Test
	public void findEmpListByDepartmentWithSubDepartmentsByNameAndByTeam() throws Exception {
		Department parent = dept(0);
		Department child = dept(parent.getDeptId());
		Employee boss = empIn(parent);
		Employee clerk = empIn(child);

		MockHttpServletRequest request = request(boss, "findEmpList");
		request.setParameter("findBy", "Dept");
		request.setParameter("deptId", String.valueOf(parent.getDeptId()));
		JSONArray list = JSON.parseArray(run(request));
		// Listing by "Dept" includes sub-departments: boss from parent, then clerk from child.
		// clerk's department is child's name, and its title equals the name returned for "I1" in
		// parsesTrackEmployeeAndSelectStrings.
		assertEquals(boss.getName() + ";" + clerk.getName() + ";", names(list.toJSONString()));
		assertEquals(child.getName(), list.getJSONObject(1).getString("department"));
		assertEquals("总经理", list.getJSONObject(1).getString("title"));

		// deptId is still set on the reused request, so "DeptEmp" adds the empName filter and only
		// clerk comes back.
		request.setParameter("findBy", "DeptEmp");
		request.setParameter("empName", clerk.getName());
		assertEquals(clerk.getName() + ";", names(run(request)));

		Team team = new Team();
		team.setCode(uid());
		team.setName("组" + uid());
		team.setTeamType((short) 1);
		team.setUseStatus((short) 1);
		// Team members are kept as a track string, here "P" plus clerk's id, which listing by
		// "Team" resolves to that one employee.
		team.setEmpStr("P" + clerk.getId());
		new TeamDAO().save(team);
		HibernateSessionFactory.closeSession();
		request.setParameter("findBy", "Team");
		request.setParameter("teamId", String.valueOf(team.getId()));
		assertEquals(clerk.getName() + ";", names(run(request)));
	}

	@Test
	public void departmentConditionAllNoAndListDecidesWhoIsListed() throws Exception {
		Department dept = dept(0);
		Department other = dept(0);
		Employee emp = empIn(dept);
		// Each pair is a department condition and the expected list size. "ALL" and a comma list
		// containing dept show emp; "NO" and a list holding only other show nobody.
		String[][] cases = { { "ALL", "1" }, { "NO", "0" }, { other.getDeptId() + "," + dept.getDeptId(), "1" },
				{ String.valueOf(other.getDeptId()), "0" } };
		for (String[] c : cases) {
			MockHttpServletRequest request = request(emp, "findEmpList");
			// The condition becomes HQL on emp.duty.department.id wrapped in parentheses and is
			// stored where the action reads the authorization clause. A new request per case gives
			// each case a fresh session.
			request.getSession().setAttribute("session_authorizehql",
					"(" + JDBCUtil.parseDeptWhere(c[0], "emp.duty.department.id") + ")");
			request.setParameter("findBy", "Dept");
			request.setParameter("deptId", String.valueOf(dept.getDeptId()));
			// c[0] is the assertion message, so a failing case names its condition.
			assertEquals(c[0], Integer.parseInt(c[1]), JSON.parseArray(run(request)).size());
		}
	}

	@Test
	public void getTeamJSONListsSharedTeamsAndOnlyTheUsersOwn() throws Exception {
		Employee emp = TestSupport.newEmployee("secret", 1, 1, 1);
		Employee other = TestSupport.newEmployee("secret", 1, 1, 1);
		Team own = new Team();
		own.setCode(uid());
		own.setName("组" + uid());
		own.setTeamType((short) 3);
		own.setUseStatus((short) 1);
		// Both teams have type 3 and differ only in owner; getTeamJSON for emp includes own and
		// leaves out foreign.
		own.setEmployee(emp);
		own.setEmpStr("P" + emp.getId());
		new TeamDAO().save(own);
		Team foreign = new Team();
		foreign.setCode(uid());
		foreign.setName("组" + uid());
		foreign.setTeamType((short) 3);
		foreign.setUseStatus((short) 1);
		foreign.setEmployee(other);
		foreign.setEmpStr("P" + other.getId());
		new TeamDAO().save(foreign);
		HibernateSessionFactory.closeSession();

		String json = run(request(emp, "getTeamJSON"));
		assertTrue(json.contains(own.getName()));
		assertFalse(json.contains(foreign.getName()));
	}

	@Test
	public void parsesTrackEmployeeAndSelectStrings() throws Exception {
		Department dept = dept(0);
		Employee a = empIn(dept);
		Employee b = empIn(dept(0));
		Team team = new Team();
		team.setCode(uid());
		team.setName("组" + uid());
		team.setTeamType((short) 1);
		team.setUseStatus((short) 1);
		team.setEmpStr("P" + b.getId());
		new TeamDAO().save(team);
		HibernateSessionFactory.closeSession();

		MockHttpServletRequest request = request(a, "parseTrackStr");
		// D and T entries expand into bracketed member ids, each followed by ">", while P entries
		// pass through, and every entry ends with ",". With dept 5 holding a = 4, team 7 holding b
		// = 9, "D5,T7,P9" becomes "D5[4>],T7[9>],P9,".
		request.setParameter("trackStr", "D" + dept.getDeptId() + ",T" + team.getId() + ",P" + b.getId());
		assertEquals("D" + dept.getDeptId() + "[" + a.getId() + ">],T" + team.getId() + "[" + b.getId() + ">],P" + b.getId() + ",",
				run(request));

		request = request(a, "parseEmpStr");
		// Ids are split on ">". The trailing "x" yields no entry, so two employees come back, each
		// carrying its department name.
		request.setParameter("empStr", a.getId() + ">" + b.getId() + ">x");
		JSONArray emps = JSON.parseArray(run(request));
		assertEquals(a.getName() + ";" + b.getName() + ";", names(emps.toJSONString()));
		assertEquals(dept.getName(), emps.getJSONObject(0).getString("department"));

		request = request(a, "parseSelectStr");
		// One entry comes back per item in input order, for D, I, P and T items alike, and each
		// keeps its item letter in "type".
		request.setParameter("selectStr", "D" + dept.getDeptId() + ",I1,P" + a.getId() + ",T" + team.getId());
		JSONArray selected = JSON.parseArray(run(request));
		assertEquals(dept.getName() + ";总经理;" + a.getName() + ";" + team.getName() + ";", names(selected.toJSONString()));
		assertEquals("T", selected.getJSONObject(3).getString("type"));
	}

	@Test
	public void parseTemplateTrackStrFillsGroupsOrDrawsTheExpandTree() throws Exception {
		Department dept = dept(0);
		Employee a = empIn(dept);
		Employee self = TestSupport.newEmployee("secret", 1, 1, 1);

		MockHttpServletRequest request = request(self, "parseTemplateTrackStr");
		request.setParameter("instanceType", "1");
		// With instanceType 1, the empty brackets after D are filled with the department's member
		// ids, P gets its trailing comma, and trackDesc joins the names with ";".
		request.setParameter("trackStr", "D" + dept.getDeptId() + "[],P" + a.getId());
		JSONObject result = JSON.parseObject(run(request));
		assertEquals("D" + dept.getDeptId() + "[" + a.getId() + ">],P" + a.getId() + ",", result.getString("trackStr"));
		assertEquals(dept.getName() + ";" + a.getName() + ";", result.getString("trackDesc"));

		// A two-level expand tree: a at number 0 with dept at number 1 beneath it, and a root
		// whose id is "0".
		String xml = "<root id=\"0\" name=\"x\"><node id=\"" + a.getId() + "\" name=\"" + a.getName() + "\" members=\""
				+ a.getId() + "\" number=\"0\" type=\"P\"><node id=\"" + dept.getDeptId() + "\" name=\"" + dept.getName()
				+ "\" members=\"" + a.getId() + "\" number=\"1\" type=\"D\"/></node></root>";
		for (String isSVG : new String[] { "svg", "vml" }) {
			request = request(self, "parseTemplateTrackStr");
			request.setParameter("instanceType", "5");
			request.setParameter("isSVG", isSVG);
			request.setParameter("trackStr", xml);
			result = JSON.parseObject(run(request));
			// For instanceType 5 the trackStr comes back as the literal "xml", and the drawing is
			// under "vml" for both formats: SVG output uses "<image", VML "<v:image".
			assertEquals("xml", result.getString("trackStr"));
			String chart = result.getString("vml");
			assertTrue(chart, chart.contains("svg".equals(isSVG) ? "<image" : "<v:image"));
			assertTrue(chart.contains(a.getName()) && chart.contains(dept.getName()));
			Root root = (Root) request.getSession().getAttribute("root");
			// The session tree gets the current user's id in place of the XML's "0", and findNode
			// looks nodes up by number, so "1" finds dept.
			assertEquals(String.valueOf(self.getId()), root.getId());
			assertEquals(dept.getName(), root.findNode("1").getName());
		}
	}

	private static int count(String text, String part) {
		// Splitting on the quoted text with limit -1 keeps trailing empty pieces, so occurrences
		// equal pieces minus one: "a<b<" split on "<" gives ["a","b",""], hence 2.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@Test
	public void newFlowChartDrawsParallelAndSerialFlowsInSvgAndVml() throws Exception {
		Department dept = dept(0);
		Employee a = empIn(dept);
		Employee self = TestSupport.newEmployee("secret", 1, 1, 1);
		String[][] kinds = { { "svg", "<image", "<polyline" }, { "vml", "<v:image", "<v:PolyLine" } };
		for (String[] kind : kinds) {
			for (String instanceType : new String[] { "1", "3" }) {
				MockHttpServletRequest request = request(self, "newFlowChart");
				request.setParameter("isSVG", kind[0]);
				request.setParameter("instanceType", instanceType);
				request.setParameter("trackStr", "P" + a.getId() + ",D" + dept.getDeptId() + "[" + a.getId() + ">]");
				String chart = run(request);
				// Sender, a and dept are three images joined by two lines, whether both steps
				// leave the sender side by side (type 1) or follow one another (type 3).
				assertEquals(chart, 3, count(chart, kind[1]));
				assertEquals(2, count(chart, kind[2]));
				assertTrue(chart.contains(self.getName()) && chart.contains(a.getName()) && chart.contains(dept.getName()));
			}
		}
	}

	@Test
	public void newFlowChartTurnsParallelAndSerialTracksIntoAnExpandTree() throws Exception {
		Employee self = TestSupport.newEmployee("secret", 1, 1, 1);
		Employee a = empIn(dept(0));
		Employee b = empIn(dept(0));
		Employee c = empIn(dept(0));
		Employee d = empIn(dept(0));
		for (String isSVG : new String[] { "svg", "vml" }) {
			for (String lastInstanceType : new String[] { "1", "3" }) {
				MockHttpServletRequest request = request(self, "newFlowChart");
				request.setParameter("isSVG", isSVG);
				request.setParameter("instanceType", "5");
				// lastTrackStr is the earlier step with a and b, lastInstanceType says how they
				// were arranged, and trackNodeStr picks b as the node c is added after.
				request.setParameter("lastInstanceType", lastInstanceType);
				request.setParameter("lastTrackStr", "P" + a.getId() + ",P" + b.getId());
				request.setParameter("trackNodeStr", "P" + b.getId());
				request.setParameter("trackStr", "P" + c.getId());
				String chart = run(request);
				assertTrue(chart, chart.contains(c.getName()));

				Root root = (Root) request.getSession().getAttribute("root");
				// Root type follows the number of the newest node: "2" once c is in, "3" once d
				// is.
				assertEquals("2", root.getType());
				List<Node> top = root.getNodes();
				Node nodeB;
				if ("1".equals(lastInstanceType)) {
					// parallel: a and b side by side under the sender
					assertEquals(2, top.size());
					nodeB = top.get(1);
				} else {
					// serial: b follows a
					assertEquals(1, top.size());
					assertEquals(1, top.get(0).getNodes().size());
					nodeB = top.get(0).getNodes().get(0);
				}
				assertEquals(String.valueOf(b.getId()), nodeB.getId());
				assertEquals(String.valueOf(c.getId()), nodeB.getNodes().get(0).getId());
				// c hangs under b with number "2", the value the next call passes as nodeNum.
				assertEquals("2", nodeB.getNodes().get(0).getNumber());

				// then d after c, by c's number
				request.removeParameter("trackNodeStr");
				request.setParameter("isExpand", "true");
				request.setParameter("nodeNum", "2");
				request.setParameter("trackStr", "P" + d.getId());
				chart = run(request);
				assertTrue(chart.contains(d.getName()));
				root = (Root) request.getSession().getAttribute("root");
				assertEquals(String.valueOf(d.getId()), root.findNode("3").getId());
				assertEquals("3", root.getType());
			}
		}
	}
}
