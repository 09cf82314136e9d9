<%@ page contentType="application/json; charset=UTF-8" pageEncoding="UTF-8"%><%
	org.britenor.common.components.ztree.impl.MyDocTreeBuilder builder = new org.britenor.common.components.ztree.impl.MyDocTreeBuilder();
	String tree = request.getParameter("tree");
	Object root = "other".equals(tree) ? builder.buildOtherTree(request) : "lend".equals(tree) ? builder.buildLendTree(request)
			: "corp".equals(tree) ? builder.buildCorpTree(request) : builder.buildMyTree(request);
%><%= com.alibaba.fastjson.JSON.toJSONString(root) %>
