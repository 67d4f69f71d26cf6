<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- GKESynchronController.autoSynchronList: the accounts and departments synchronised, or why the server could not be asked. --%>
<!DOCTYPE html>
<html>
<head><title>已同步</title></head>
<body>
<p>${notconnection}</p>
<table>
<c:forEach items="${list}" var="e">
  <tr><td>${e.a8Id}</td><td>${e.entityName}</td><td>${e.type == '0' ? '单位' : '部门'}</td></tr>
</c:forEach>
</table>
</body>
</html>
