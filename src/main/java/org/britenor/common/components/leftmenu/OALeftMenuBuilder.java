/*
 * Builds the left menu from the session role's permitted actions. The role's action string is
 * split on commas. Each four-character id gives a two-character prefix, and each prefix is looked
 * up through OAActionDAO to become a MenuBar. Every listed id starting with that prefix that the
 * DAO finds becomes one of the bar's items. Any exception prints a stack trace and returns null
 * instead of a partial menu.
 */
package org.britenor.common.components.leftmenu;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.http.HttpSession;

import org.britenor.common.components.leftmenu.model.MenuBar;
import org.britenor.common.components.leftmenu.model.MenuItem;
import org.britenor.oa.dao.OAActionDAO;
import org.britenor.oa.domain.OAAction;
import org.britenor.oa.domain.OARole;

public class OALeftMenuBuilder {

	public List<MenuBar> buildMenu(HttpSession session, String ctx) {
		try{
			OARole role = (OARole)session.getAttribute("session_role");
			ResourceBundle bundle = (ResourceBundle) session.getAttribute("bundle");
			List<MenuBar> menuList = new ArrayList<MenuBar>();
			OAActionDAO actionDAO = new OAActionDAO();
			String functions = role.getRoleActions();
			// The TreeSet drops duplicate prefixes and orders them as strings, so "1001,1002,2001"
			// gives bars "10" then "20".
			Set<String> set = new TreeSet<String>();// 升序集合
			String[] menus = functions.split(",");
			//获得一级菜单
			for (int i = 0; i < menus.length; i++) {
				if(menus[i].length()==4){
					set.add(menus[i].substring(0, 2));
				}
			}
			//获取二级菜单
			for (String actionId : set) {
				MenuBar menubar = new MenuBar();
				// A null lookup here makes getActionId throw, and the catch below then returns
				// null for the whole menu.
				OAAction action = actionDAO.findById(Integer.valueOf(actionId));
				menubar.setId(action.getActionId());
				menubar.setName(bundle.getString(action.getActionNameKey()));
				for (int j = 0; j < menus.length; j++) {
					// Entries of any length that share the prefix are matched here. An entry
					// shorter than two characters, such as the empty one from ",,", makes
					// substring throw.
					if(menus[j].substring(0, 2).equals(actionId)){
						OAAction subaction = actionDAO.findById(Integer.valueOf(menus[j]));
						// Listed ids that the DAO does not find are skipped.
						if(subaction!=null){
							MenuItem menuItem = new MenuItem();
							menuItem.setId(subaction.getActionId());
							menuItem.setUrl(ctx+subaction.getActionUrl());
							menuItem.setIcon(ctx + subaction.getActionIcon());
							menuItem.setName(bundle.getString(subaction.getActionNameKey()));
							menubar.getItems().add(menuItem);
						}
					}
				}
				// A bar is added even when none of its ids resolved to an item.
				menuList.add(menubar);
			}
			
			return menuList;
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
	}
}
