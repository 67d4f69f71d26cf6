<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The body templates of a type (ContentTemplateController.list). --%>
<!DOCTYPE html>
<html><head><title>正文模板</title></head>
<body>
<form method="post" action="${pageContext.request.contextPath}/contentTemplate.do?method=delete">
<table>
<c:forEach items="${list}" var="t"><tr>
  <td><input type="checkbox" name="id" value="${t.id}"></td>
  <td><a href="${pageContext.request.contextPath}/contentTemplate.do?method=edit&amp;id=${t.id}">${t.templateName}</a></td>
  <td>${t.templateFormat}</td><td>${t.createUserName}</td><td>${t.createDate}</td>
</tr></c:forEach>
</table>
<button type="submit">删除</button>
</form>
</body></html>
