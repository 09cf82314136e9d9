<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%
	// The contacts of the user's OA address book.
	String title = "外部联系人";
	String select = "select contact.name, contact.email";
	String from = " from org.britenor.oa.domain.Contact as contact where contact.createEmpId=?";
	String order = " order by contact.name";
%>
<%@ include file="/common/components/selectlist/mailcontacts/list.jspf"%>
