/*
 * Builds a fixed left menu for choosing mail contacts: one MenuBar with id 1001 holding three
 * MenuItems, one each for own-company staff, external contacts and customer contacts. Each item's
 * URL and icon path is prefixed with the context path ctx, and the items keep the order they are
 * added in.
 */
package org.britenor.common.components.leftmenu;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.http.HttpSession;

import org.britenor.common.components.leftmenu.model.MenuBar;
import org.britenor.common.components.leftmenu.model.MenuItem;

public class MailContactsLeftMenuBuilder {

	/**
	 * ctx is joined straight onto paths that start with a slash, so with ctx "/app" the first URL
	 * becomes "/app/common/components/selectlist/mailcontacts/company/index.jsp".
	 */
	public List<MenuBar> buildMenu(HttpSession session, String ctx) {
		ResourceBundle bundle = (ResourceBundle) session.getAttribute("bundle");
		List<MenuBar> menuList = new ArrayList<MenuBar>();
		
		//通讯录
		MenuBar menubar1 = new MenuBar();
		menubar1.setId(1001);
		menubar1.setName("");
		// The list holds a reference to menubar1, so the items added below still show up in the
		// returned list.
		menuList.add(menubar1);
		
		MenuItem menuItem1 = new MenuItem();
		// Item ids are the bar id times 100 plus a sequence number, so 1001 * 100 + 1 gives
		// 100101.
		menuItem1.setId(100101);
		menuItem1.setUrl(ctx+"/common/components/selectlist/mailcontacts/company/index.jsp");
		menuItem1.setIcon(ctx+"/common/images/leftmenu/mailcontacts/company.png");
		menuItem1.setName("本单位员工");
		menubar1.getItems().add(menuItem1);
		
		MenuItem menuItem2 = new MenuItem();
		menuItem2.setId(100102);
		menuItem2.setUrl(ctx+"/common/components/selectlist/mailcontacts/contacts/index.jsp");
		menuItem2.setIcon(ctx+"/common/images/leftmenu/mailcontacts/contacts.png");
		menuItem2.setName("外部联系人");
		menubar1.getItems().add(menuItem2);
		
		MenuItem menuItem3 = new MenuItem();
		menuItem3.setId(100103);
		menuItem3.setUrl(ctx+"/common/components/selectlist/mailcontacts/customer/index.jsp");
		menuItem3.setIcon(ctx+"/common/images/leftmenu/mailcontacts/customer.png");
		menuItem3.setName("客户联系人");
		menubar1.getItems().add(menuItem3);

		
		return menuList;
	}
}
