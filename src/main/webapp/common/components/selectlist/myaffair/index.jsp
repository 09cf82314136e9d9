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
%>
<html>
<head><title>我的事务</title></head>
<body>
<%@ include file="/common/components/leftmenu/menu.jspf"%>
</body>
</html>
