<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%
	// The company's documents (in company folders, category type 3).
	String titleKey = "common.menu.document.Company", type = "mydoc";
	String select = "select mydoc.id, mydoc.name, mydoc.createTime";
	String from = " from org.britenor.oa.domain.MyDoc as mydoc, org.britenor.oa.domain.MyDocCategory as category where mydoc.categoryId=category.id and category.categoryType=3 and mydoc.useStatus=0";
	String order = " order by mydoc.createTime desc";
%>
<%@ include file="/common/components/selectlist/myaffair/list.jspf"%>
