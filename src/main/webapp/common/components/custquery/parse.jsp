<%@ page contentType="application/json; charset=UTF-8" pageEncoding="UTF-8"%><%@ page import="java.util.LinkedHashMap,java.util.Map,org.britenor.common.components.custquery.helper.ParseJSON"%><%
	ParseJSON parser = new ParseJSON();
	String queryJSON = request.getParameter("queryJSON");
	String orderbyJSON = request.getParameter("orderbyJSON");
	Map<String, Object> result = new LinkedHashMap<String, Object>();
	result.put("hql", parser.parseJsonToHQL(queryJSON));
	result.put("orderby", parser.parseJsonToOrderby(orderbyJSON));
	result.put("items", parser.parseJsonToItems(queryJSON).size());
	result.put("orderbys", parser.parseJsonToOrderbys(orderbyJSON).size());
%><%= com.alibaba.fastjson.JSON.toJSONString(result) %>
