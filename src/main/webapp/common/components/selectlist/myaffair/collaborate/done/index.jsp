<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%
	// The collaborative documents that the user has handled (instance status over 2), but not deleted.
	String titleKey = "common.menu.collaborate.Done", type = "collaborate";
	String select = "select instance.doc.id, instance.doc.subject, instance.doc.createTime";
	String from = " from org.britenor.oa.domain.DocInstance as instance where instance.empId=? and instance.status>2 and instance.archiveStatus<>2";
	String order = " order by instance.modifyTime desc";
%>
<%@ include file="/common/components/selectlist/myaffair/list.jspf"%>
