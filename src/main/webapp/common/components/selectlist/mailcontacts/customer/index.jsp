<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%
	// The contacts of the CRM customers.
	String title = "客户联系人";
	String select = "select contact.name, contact.email";
	String from = " from org.britenor.crm.domain.Contact as contact where contact.useStatus=0";
	String order = " order by contact.name";
%>
<%@ include file="/common/components/selectlist/mailcontacts/list.jspf"%>
