<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%-- The login page (LoginServlet): a refused login shows its LoginResult status and parameters. --%>
<!DOCTYPE html>
<html>
<head><title>登录</title></head>
<body>
<p>${empty loginResult ? '' : '登录失败：'}${loginResult.status} ${empty loginResult.parameters ? '' : loginResult.parameters[0]}</p>
<form method="post" action="${pageContext.request.contextPath}/login">
  <p>用户名 <input name="login.username"></p>
  <p>密码 <input type="password" name="login.password"></p>
  <p>验证码 <input name="login.VerifyCode"> <img src="${pageContext.request.contextPath}/verifyCodeImage" alt=""></p>
  <input type="hidden" name="UserAgentFrom" value="pc">
  <p><button type="submit">登录</button></p>
</form>
</body>
</html>
