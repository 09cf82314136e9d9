<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html>
<head><title>登录</title></head>
<body>
<form method="post" action="login.do">
  <p style="color:red"><%= request.getAttribute("message") == null ? "" : request.getAttribute("message") %></p>
  用户名 <input type="text" name="loginId"/><br/>
  密码 <input type="password" name="password"/><br/>
  系统 <select name="system">
    <option value="oa">OA</option>
    <option value="crm">CRM</option>
    <option value="pb">PB</option>
  </select><br/>
  <input type="submit" value="登录"/>
</form>
</body>
</html>
