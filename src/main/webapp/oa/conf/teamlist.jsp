<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib uri="/WEB-INF/tld/pageation.tld" prefix="page"%>
<%@ page import="org.apache.commons.lang.StringEscapeUtils"%>
<%
	// The user's own teams (saved by /oaconf.do?actionmethod=saveTeam), one page of them.
	String select = "select team.code, team.name, team.empStr";
	String from = " from org.britenor.cc.domain.Team as team where team.teamType=3 and team.useStatus=1 and team.employee.id=?";
	String order = " order by team.code";
%>
<%@ include file="/common/components/hqlpage.jspf"%>
<html>
<head><title>我的团队</title></head>
<body>
<table border="1">
  <tr><th>编号</th><th>名称</th><th>成员</th></tr>
<% for (Object[] team : rows) { %>
  <tr><td><%= StringEscapeUtils.escapeHtml((String) team[0]) %></td><td><%= StringEscapeUtils.escapeHtml((String) team[1]) %></td><td><%= team[2] == null ? "" : StringEscapeUtils.escapeHtml((String) team[2]) %></td></tr>
<% } %>
</table>
<form name="pageform" method="get" action="teamlist.jsp">
<page:pageationI18N pageno="<%= pageno %>" countperpage="<%= countperpage %>" totalcount="<%= totalcount %>" bundle="<%= bundle %>"/>
</form>
</body>
</html>
