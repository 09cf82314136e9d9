<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib uri="/WEB-INF/tld/pageation.tld" prefix="page"%>
<%@ page import="java.util.List"%>
<%@ page import="java.util.ResourceBundle"%>
<%@ page import="org.apache.commons.lang.StringEscapeUtils"%>
<%@ page import="org.britenor.cc.dao.TeamDAO"%>
<%@ page import="org.britenor.cc.domain.Employee"%>
<%@ page import="org.britenor.cc.domain.Team"%>
<%@ page import="org.britenor.common.utils.ValidateUtil"%>
<%
	Employee self = (Employee) session.getAttribute("session_employee");
	if (self == null) {
		response.sendRedirect(request.getContextPath() + "/login.jsp");
		return;
	}
	// The user's own teams (saved by /oaconf.do?actionmethod=saveTeam), one page of them.
	int pageno = ValidateUtil.isInteger(request.getParameter("pageno")) ? Integer.parseInt(request.getParameter("pageno")) : 1;
	int countperpage = ValidateUtil.isInteger(request.getParameter("countperpage")) ? Integer.parseInt(request.getParameter("countperpage")) : 10;
	if (countperpage < 1) {
		countperpage = 10;
	}
	String where = " from org.britenor.cc.domain.Team as team where team.teamType=3 and team.useStatus=1 and team.employee.id=?";
	ResourceBundle bundle = (ResourceBundle) session.getAttribute("bundle");
	TeamDAO teamdao = new TeamDAO();
	int totalcount = ((Number) teamdao.getSession().createQuery("select count(*)" + where).setParameter(0, self.getId()).uniqueResult()).intValue();
	int totalpage = (totalcount + countperpage - 1) / countperpage;
	if (pageno > totalpage) {
		pageno = totalpage;
	}
	if (pageno < 1) {
		pageno = 1;
	}
	List<?> teams = teamdao.getSession().createQuery(where + " order by team.code").setParameter(0, self.getId())
			.setFirstResult((pageno - 1) * countperpage).setMaxResults(countperpage).list();
%>
<html>
<head><title>我的团队</title></head>
<body>
<table border="1">
  <tr><th>编号</th><th>名称</th><th>成员</th></tr>
<% for (Object o : teams) { Team team = (Team) o; %>
  <tr><td><%= StringEscapeUtils.escapeHtml(team.getCode()) %></td><td><%= StringEscapeUtils.escapeHtml(team.getName()) %></td><td><%= team.getEmpStr() == null ? "" : StringEscapeUtils.escapeHtml(team.getEmpStr()) %></td></tr>
<% } %>
</table>
<form name="pageform" method="get" action="teamlist.jsp">
<page:pageationI18N pageno="<%= pageno %>" countperpage="<%= countperpage %>" totalcount="<%= totalcount %>" bundle="<%= bundle %>"/>
</form>
</body>
</html>
