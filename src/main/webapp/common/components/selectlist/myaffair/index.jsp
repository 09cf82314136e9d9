<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="java.util.List"%>
<%@ page import="org.britenor.common.components.leftmenu.MyAffairLeftMenuBuilder"%>
<%@ page import="org.britenor.common.components.leftmenu.model.MenuBar"%>
<%
	if (session.getAttribute("session_employee") == null) {
		response.sendRedirect(request.getContextPath() + "/login.jsp");
		return;
	}
	List<MenuBar> menu = new MyAffairLeftMenuBuilder().buildMenu(session, request.getContextPath());
	// The lists add the picked affairs to the affair list of this picker's uuid.
	String uuid = java.net.URLEncoder.encode(request.getParameter("uuid") == null ? "" : request.getParameter("uuid"), "UTF-8");
	for (MenuBar bar : menu) {
		for (org.britenor.common.components.leftmenu.model.MenuItem item : bar.getItems()) {
			item.setUrl(item.getUrl() + "?uuid=" + uuid);
		}
	}
%>
<html>
<head><title>我的事务</title></head>
<body>
<%@ include file="/common/components/leftmenu/menu.jspf"%>
</body>
</html>
