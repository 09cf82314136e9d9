<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%
	// The user's own documents (in personal folders, category type 1).
	String titleKey = "common.menu.document.Myself", type = "mydoc";
	String select = "select mydoc.id, mydoc.name, mydoc.createTime";
	String from = " from org.britenor.oa.domain.MyDoc as mydoc, org.britenor.oa.domain.MyDocCategory as category where mydoc.categoryId=category.id and category.categoryType=1 and mydoc.useStatus=0 and mydoc.createEmp.id=?";
	String order = " order by mydoc.createTime desc";
%>
<%@ include file="/common/components/selectlist/myaffair/list.jspf"%>
