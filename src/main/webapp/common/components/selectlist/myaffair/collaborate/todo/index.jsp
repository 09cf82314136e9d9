<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%
	// The collaborative documents waiting for the user (instance status 0 to 2) of documents still sent.
	String titleKey = "common.menu.collaborate.Todo", type = "collaborate";
	String select = "select instance.doc.id, instance.doc.subject, instance.doc.createTime";
	String from = " from org.britenor.oa.domain.DocInstance as instance where instance.empId=? and instance.status<3 and instance.archiveStatus=0 and instance.doc.status=1";
	String order = " order by instance.createTime desc";
%>
<%@ include file="/common/components/selectlist/myaffair/list.jspf"%>
