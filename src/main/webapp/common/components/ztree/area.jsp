<%@ page contentType="application/json; charset=UTF-8" pageEncoding="UTF-8"%><%= com.alibaba.fastjson.JSON.toJSONString(new org.britenor.common.components.ztree.impl.AreaTreeBuilder().buildTree()) %>
