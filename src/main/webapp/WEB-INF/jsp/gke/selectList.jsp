<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- GKESynchronController.selectOrg: every account with its departments. --%>
<!DOCTYPE html>
<html>
<head><title>选择单位和部门</title></head>
<body>
<ul>
<c:forEach items="${accountList}" var="a">
  <li>${a.name}<ul>
  <c:forEach items="${deptlist}" var="d"><c:if test="${d.orgAccountId == a.id}"><li>${d.name}</li></c:if></c:forEach>
  </ul></li>
</c:forEach>
</ul>
</body>
</html>
