<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="java.util.List"%>
<%@ page import="org.britenor.cc.domain.Employee"%>
<%@ page import="org.britenor.common.components.leftmenu.OALeftMenuBuilder"%>
<%@ page import="org.britenor.common.components.leftmenu.model.MenuBar"%>
<% List<MenuBar> menu = new OALeftMenuBuilder().buildMenu(session, request.getContextPath()); %>
<html>
<head><title>OA</title></head>
<body>
<h1>OA</h1>
<p><%= ((Employee) session.getAttribute("session_employee")).getName() %></p>
<% String systemCode = "1001"; %>
<%@ include file="/common/components/tiplist.jspf"%>
<%@ include file="/common/components/leftmenu/menu.jspf"%>
</body>
</html>
