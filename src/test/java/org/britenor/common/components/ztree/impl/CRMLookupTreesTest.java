/*
 * Checks the CRM tree builders. Lookup trees must contain a seeded name. For the action tree, the
 * test saves a parent action with two children, gives a new role only the parent and one child,
 * and expects just those. It also saves a focus action keyed customer.recentadd and one customer
 * made now, then expects the focus tree to show the count 1. Saved rows are not removed here, so a
 * random tag keeps names and codes apart between runs.
 */
package org.britenor.common.components.ztree.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.britenor.TestSupport;
import org.britenor.cc.dao.AreaDAO;
import org.britenor.cc.dao.CustCategoryDAO;
import org.britenor.common.components.ztree.model.TreeNode;
import org.britenor.common.dao.hibernate.HibernateSessionFactory;
import org.britenor.crm.dao.CRMActionDAO;
import org.britenor.crm.dao.CRMRoleDAO;
import org.britenor.crm.dao.CustomerDAO;
import org.britenor.crm.dao.FocusActionDAO;
import org.britenor.crm.domain.CRMAction;
import org.britenor.crm.domain.CRMRole;
import org.britenor.crm.domain.Customer;
import org.britenor.crm.domain.FocusAction;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class CRMLookupTreesTest {

	/**
	 * Reads the node names, then closes the Hibernate session, so the next tree is built in a new
	 * session.
	 */
	private static List<String> names(List<TreeNode> nodes) {
		List<String> names = new ArrayList<String>();
		for (TreeNode node : nodes) {
			names.add(node.getName());
		}
		HibernateSessionFactory.closeSession();
		return names;
	}

	@Test
	public void lookupTreesListTheSeededRowsInUse() {
		// Asserts membership only, so other seeded rows do not affect the result.
		assertTrue(names(new CustomerCategoryTreeBuilder().buildTree().getChildren()).contains("重点客户"));
		assertTrue(names(new CustomerLevelTreeBuilder().buildTree().getChildren()).contains("一般客户"));
		assertTrue(names(new CustomerStageTreeBuilder().buildTree().getChildren()).contains("潜在客户"));
		assertTrue(names(new CreditLevelTreeBuilder().buildTree().getChildren()).contains("信用良好"));
	}

	private static CRMAction action(int parentId, String name) {
		CRMAction action = new CRMAction();
		action.setParentId(parentId);
		action.setActionCode("T" + name);
		action.setActionName(name);
		action.setActionUrl("/customer.do");
		new CRMActionDAO().save(action);
		return action;
	}

	@Test
	public void actionTreeShowsOnlyTheRoleActionsAndFocusTreeCountsNewCustomers() {
		String tag = UUID.randomUUID().toString().substring(0, 8);
		// allowed and hidden both hang under menu through its action id.
		CRMAction menu = action(0, "菜单" + tag), allowed = action(menu.getActionId(), "可用" + tag), hidden = action(menu.getActionId(), "不可用" + tag);
		FocusAction focus = new FocusAction();
		focus.setKeyName("customer.recentadd");
		focus.setCode("T" + tag);
		focus.setName("新客户" + tag);
		new FocusActionDAO().save(focus);
		Customer customer = new Customer();
		// The id may be negative. For example, −1234567890123456 % 10^12 gives −567890123456, and
		// abs turns it into the 12-digit code 567890123456; the remainder is always below 10^12 in
		// size, so abs cannot overflow.
		customer.setId(UUID.randomUUID().getMostSignificantBits());
		customer.setCode(String.valueOf(Math.abs(customer.getId() % 1000000000000L)));
		customer.setName("关注" + tag);
		customer.setCategory(new CustCategoryDAO().findById(1L));
		customer.setArea(new AreaDAO().findById(1L));
		customer.setCreateTime(new java.util.Date());
		new CustomerDAO().save(customer);
		CRMRole role = new CRMRole();
		role.setRoleId(Math.abs(UUID.randomUUID().hashCode()));
		role.setRoleName("测试" + tag);
		role.setRoleCode(tag);
		role.setRoleStatus((short) 0);
		// hidden is left out, so the tree must drop it even though its parent is granted.
		role.setRoleActions(menu.getActionId() + "," + allowed.getActionId());
		role.setFocusActions(String.valueOf(focus.getId()));
		role.setContactLinks("");
		role.setCustomerLinks("");
		role.setIsCashier(false);
		role.setIsContractAdmin(false);
		role.setIsCS(false);
		role.setIsSales(false);
		new CRMRoleDAO().save(role);
		// Closes the session so the builders below read the saved rows through a new session.
		HibernateSessionFactory.closeSession();

		List<TreeNode> top = new CRMActionTreeBuilder().buildTree(role.getRoleId()).getChildren();
		assertEquals("[菜单" + tag + "]", names(top).toString());
		// Only allowed remains under menu; hidden is gone.
		assertEquals("[可用" + tag + "]", names(top.get(0).getChildren()).toString());

		// The employee gets role ids 1, but the session role is the new CRM role, which supplies
		// the focus action.
		MockHttpServletRequest request = TestSupport.loggedIn(TestSupport.newEmployee("secret", 1, 1, 1), role);
		// Limits the count to the customer saved above, so the node shows "(1)" after the focus
		// name.
		request.getSession().setAttribute("customerauthorizehql", "@name='关注" + tag + "'");
		List<TreeNode> focusNodes = new CRMFocusTreeBuilder().buildTree(request.getSession()).getChildren();
		assertEquals("[新客户" + tag + "(1)]", names(focusNodes).toString());
	}
}
