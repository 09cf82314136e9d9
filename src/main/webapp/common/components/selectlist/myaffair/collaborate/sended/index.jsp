<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%
	// The user's sent collaborative documents (status 1: sent, neither undone, filed nor deleted).
	String titleKey = "common.menu.collaborate.Sent", type = "collaborate";
	String select = "select doc.id, doc.subject, doc.createTime";
	String from = " from org.britenor.oa.domain.Doc as doc where doc.status=1 and doc.createEmp.id=?";
	String order = " order by doc.createTime desc";
%>
<%@ include file="/common/components/selectlist/myaffair/list.jspf"%>
