<%@ page contentType="text/plain; charset=UTF-8" pageEncoding="UTF-8"%><%= new org.britenor.common.components.selectemp.SelectUtil().translateTrackStr(request.getParameter("trackStr")) %>
