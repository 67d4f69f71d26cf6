<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- IMOSynchronController.showLeftTree: the accounts; one opens its departments. --%>
<!DOCTYPE html>
<html>
<head><title>单位</title></head>
<body>
<ul>
<c:forEach items="${accountlist}" var="a">
  <li><a href="${pageContext.request.contextPath}/imo.do?method=showChildDeptInfo&id=${a.v3xOrgAccount.id}" target="main">${a.v3xOrgAccount.name}</a> ${a.superiorName}<c:if test="${a.v3xOrgAccount.id == groupAccountId}"> (集团)</c:if></li>
</c:forEach>
</ul>
</body>
</html>
