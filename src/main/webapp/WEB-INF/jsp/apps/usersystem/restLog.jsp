<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html><head><title>REST调用日志</title></head>
<body>
<form method="post" action="${pageContext.request.contextPath}/restLog.do">
<input type="hidden" name="method" value="restLogList"/>
开始 <input name="startDay" value="<c:out value='${startDay}'/>"/>
结束 <input name="endDay" value="<c:out value='${endDay}'/>"/>
<button type="submit">查询</button>
<button type="submit" onclick="this.form.method.value='deleteRestLogs'">删除</button>
</form>
<table>
<tr><th>用户</th><th>Token</th><th>时间</th><th>状态</th><th>IP</th><th>方式</th><th>地址</th></tr>
<c:forEach items="${results}" var="r">
<tr><c:forEach items="${r}" var="v"><td><c:out value="${v}"/></td></c:forEach></tr>
</c:forEach>
</table>
</body></html>
