<%@ page contentType="text/html;charset=UTF-8" %>
<html><head><title>REST用户</title></head>
<body>
<h3>REST用户</h3>
<a href="${pageContext.request.contextPath}/restUser.do?method=createUser">新建</a>
<a href="${pageContext.request.contextPath}/restLog.do?method=restLogList">调用日志</a>
</body></html>
