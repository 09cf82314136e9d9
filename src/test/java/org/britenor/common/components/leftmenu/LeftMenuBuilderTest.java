/*
 * Builds left menus from a session that holds a role and the Chinese resource bundle. Each menu is
 * flattened into "bar:" and "name=url" strings so that the whole menu is compared as one list. The
 * OA menu depends on the role's comma-separated action ids and puts the context path in front of
 * each url. The affair and mail-contact menus are built with a null role and fixed urls.
 */
package org.britenor.common.components.leftmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.britenor.common.components.leftmenu.model.MenuBar;
import org.britenor.common.components.leftmenu.model.MenuItem;
import org.britenor.common.dao.hibernate.HibernateSessionFactory;
import org.britenor.oa.dao.OARoleDAO;
import org.britenor.oa.domain.OARole;
import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class LeftMenuBuilderTest {

	@After
	public void close() {
		// Closes the session that the role lookups open, so the next test starts without it.
		HibernateSessionFactory.closeSession();
	}

	/**
	 * Puts the role and bundle under the keys that login uses; the bundle supplies the Chinese
	 * names asserted below.
	 */
	private MockHttpSession session(OARole role) {
		MockHttpSession session = new MockHttpSession();
		session.setAttribute("session_role", role);
		session.setAttribute("bundle", ResourceBundle.getBundle("conf/i18n", Locale.CHINA));
		return session;
	}

	/**
	 * A bar becomes its name plus ":", and an empty name becomes just ":". Items follow their bar
	 * in menu order.
	 */
	private List<String> names(List<MenuBar> menu) {
		List<String> names = new ArrayList<String>();
		for (MenuBar bar : menu) {
			names.add(bar.getName() + ":");
			for (MenuItem item : bar.getItems()) {
				names.add(item.getName() + "=" + item.getUrl());
			}
		}
		return names;
	}

	@Test
	public void oaMenuHoldsTheSeededActionsOfTheRole() {
		// Seeded role 1; "/ctx" appears at the front of every item url.
		List<MenuBar> menu = new OALeftMenuBuilder().buildMenu(session(new OARoleDAO().findById(1)), "/ctx");
		assertEquals("[个人办公:, 我的事务=/ctx/common/components/selectlist/myaffair/index.jsp, "
				+ "邮件联系人=/ctx/common/components/selectlist/mailcontacts/index.jsp, 个人设置:, 我的团队=/ctx/oa/conf/teamlist.jsp]",
				names(menu).toString());

		// only the role's own items, each under its bar; ids with no action are left out
		OARole role = new OARole();
		// Unlike role 1's menu, 我的事务 is missing, yet both bars remain.
		role.setRoleActions("2001,1002,1099");
		assertEquals("[个人办公:, 邮件联系人=/ctx/common/components/selectlist/mailcontacts/index.jsp, 个人设置:, 我的团队=/ctx/oa/conf/teamlist.jsp]",
				names(new OALeftMenuBuilder().buildMenu(session(role), "/ctx")).toString());

		// a role without actions gets an empty menu
		role.setRoleActions("");
		// An empty string, not null, is the case tested here.
		assertTrue(new OALeftMenuBuilder().buildMenu(session(role), "/ctx").isEmpty());
	}

	@Test
	public void fixedMenusTakeTheirNamesFromTheBundle() {
		// An empty context path, so the urls start at /common.
		assertEquals("[协同办公:, 已发事项=/common/components/selectlist/myaffair/collaborate/sended/index.jsp, "
				+ "已办事项=/common/components/selectlist/myaffair/collaborate/done/index.jsp, "
				+ "待办事项=/common/components/selectlist/myaffair/collaborate/todo/index.jsp, 文档管理:, "
				+ "我的文档=/common/components/selectlist/myaffair/mydoc/my/index.jsp, "
				+ "单位文档=/common/components/selectlist/myaffair/mydoc/corp/index.jsp]",
				names(new MyAffairLeftMenuBuilder().buildMenu(session(null), "")).toString());
		// This menu's one bar has an empty name.
		assertEquals("[:, 本单位员工=/common/components/selectlist/mailcontacts/company/index.jsp, "
				+ "外部联系人=/common/components/selectlist/mailcontacts/contacts/index.jsp, "
				+ "客户联系人=/common/components/selectlist/mailcontacts/customer/index.jsp]",
				names(new MailContactsLeftMenuBuilder().buildMenu(session(null), "")).toString());
	}
}
