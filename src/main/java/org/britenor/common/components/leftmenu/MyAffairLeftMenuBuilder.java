/*
 * Builds a fixed two-bar left menu of personal affairs. The first bar covers collaboration, with
 * sent, done and to-do items. The second covers documents, with personal and company items. Bar
 * and item labels come from the ResourceBundle stored in the session, and each URL and icon path
 * is prefixed with the context path ctx.
 */
package org.britenor.common.components.leftmenu;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.http.HttpSession;

import org.britenor.common.components.leftmenu.model.MenuBar;
import org.britenor.common.components.leftmenu.model.MenuItem;

public class MyAffairLeftMenuBuilder {

	public List<MenuBar> buildMenu(HttpSession session, String ctx) {
		// The session must hold a ResourceBundle under "bundle". If it is absent, the first
		// getString call throws NullPointerException. An object of another type fails this cast
		// with ClassCastException.
		ResourceBundle bundle = (ResourceBundle) session.getAttribute("bundle");
		List<MenuBar> menuList = new ArrayList<MenuBar>();
		
		//协同办公
		MenuBar menubar1 = new MenuBar();
		menubar1.setId(1001);
		// getString throws MissingResourceException when a key is absent, so the bundle needs
		// every label key used in this method.
		menubar1.setName(bundle.getString("common.menu.Collaborate"));
		menuList.add(menubar1);
		
		MenuItem menuItem1 = new MenuItem();
		// Item ids are the bar id times 100 plus a sequence number, so 1001 * 100 + 1 gives
		// 100101.
		menuItem1.setId(100101);
		menuItem1.setUrl(ctx+"/common/components/selectlist/myaffair/collaborate/sended/index.jsp");
		menuItem1.setIcon(ctx+"/common/images/leftmenu/collaborate/sended.png");
		menuItem1.setName(bundle.getString("common.menu.collaborate.Sent"));
		menubar1.getItems().add(menuItem1);
		
		MenuItem menuItem2 = new MenuItem();
		menuItem2.setId(100102);
		menuItem2.setUrl(ctx+"/common/components/selectlist/myaffair/collaborate/done/index.jsp");
		menuItem2.setIcon(ctx+"/common/images/leftmenu/collaborate/done.png");
		menuItem2.setName(bundle.getString("common.menu.collaborate.Done"));
		menubar1.getItems().add(menuItem2);
		
		MenuItem menuItem3 = new MenuItem();
		menuItem3.setId(100103);
		menuItem3.setUrl(ctx+"/common/components/selectlist/myaffair/collaborate/todo/index.jsp");
		menuItem3.setIcon(ctx+"/common/images/leftmenu/collaborate/todo.png");
		menuItem3.setName(bundle.getString("common.menu.collaborate.Todo"));
		menubar1.getItems().add(menuItem3);

		//文档管理
		MenuBar menubar2 = new MenuBar();
		menubar2.setId(1002);
		menubar2.setName(bundle.getString("common.menu.Document"));
		// The bar is added to the result before its items, and the items added below still appear
		// through the shared reference.
		menuList.add(menubar2);
				
		//文档管理-我的文档
		MenuItem menuItem11 = new MenuItem();
		menuItem11.setId(100201);
		menuItem11.setUrl(ctx+"/common/components/selectlist/myaffair/mydoc/my/index.jsp");
		menuItem11.setIcon(ctx+"/common/images/leftmenu/mydoc/my.png");
		menuItem11.setName(bundle.getString("common.menu.document.Myself"));
		menubar2.getItems().add(menuItem11);
		
		MenuItem menuItem14 = new MenuItem();
		// Within bar 1002 the sequence number here is 4, so 1002 * 100 + 4 gives 100204.
		menuItem14.setId(100204);
		menuItem14.setUrl(ctx+"/common/components/selectlist/myaffair/mydoc/corp/index.jsp");
		menuItem14.setIcon(ctx+"/common/images/leftmenu/mydoc/corp.png");
		menuItem14.setName(bundle.getString("common.menu.document.Company"));
		menubar2.getItems().add(menuItem14);
		
		return menuList;
	}
}
