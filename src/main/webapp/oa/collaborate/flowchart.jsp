<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="org.britenor.cc.domain.Employee"%>
<%@ page import="org.britenor.common.utils.TrackUtil"%>
<%@ page import="org.britenor.oa.dao.DocDAO"%>
<%
	long docId = Long.parseLong(request.getParameter("docId"));
	Employee self = (Employee) session.getAttribute("session_employee");
	String iconPath = request.getContextPath() + "/common/components/flowchart/images";
	boolean vml = "vml".equals(request.getParameter("type"));
	String chart = vml
			? new org.britenor.common.components.flowchart.vml.impl.FlowChartBuilderForView().buildFlow(docId, self, iconPath, session)
			: new org.britenor.common.components.flowchart.svg.impl.FlowChartBuilderForView().buildFlow(docId, self, iconPath, session);
	String instanceId = request.getParameter("instanceId");
%>
<html xmlns:v="urn:schemas-microsoft-com:vml">
<head><title>Flow</title><% if (vml) { %><style>v\:* { behavior: url(#default#VML); }</style><% } %></head>
<body>
<% if (vml) { %>
<div id="flowchart"><%= chart %></div>
<% } else { %>
<svg id="flowchart" xmlns="http://www.w3.org/2000/svg" width="100%" height="600"><%= chart %></svg>
<% } %>
<% if (instanceId != null) { %>
<div id="replytrack"><%= new TrackUtil().getReplyTrackStr(new DocDAO().findById(docId), Long.parseLong(instanceId)) %></div>
<% } %>
</body>
</html>
