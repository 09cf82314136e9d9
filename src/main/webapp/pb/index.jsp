<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="org.britenor.cc.domain.Employee"%>
<html>
<head><title>PB</title></head>
<body>
<h1>PB</h1>
<p><%= ((Employee) session.getAttribute("session_employee")).getName() %></p>
<% String systemCode = "1003"; %>
<%@ include file="/common/components/tiplist.jspf"%>
</body>
</html>
