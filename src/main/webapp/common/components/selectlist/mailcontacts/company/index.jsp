<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%
	// The company's employees in service.
	String title = "本单位员工";
	String select = "select emp.name, emp.email";
	String from = " from org.britenor.cc.domain.Employee as emp where emp.useStatus=0 and emp.empStatus=0";
	String order = " order by emp.name";
%>
<%@ include file="/common/components/selectlist/mailcontacts/list.jspf"%>
