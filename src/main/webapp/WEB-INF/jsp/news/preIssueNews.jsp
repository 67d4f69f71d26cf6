<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The news types a collaboration can be published to (NewsIssueController.preIssue). --%>
<!DOCTYPE html>
<html><head><title>发布新闻</title></head>
<body>
<input type="hidden" name="bodyType" value="${bodyType}">
<select name="typeId">
<c:forEach items="${typeList}" var="t"><option value="${t.id}"><c:out value="${t.typeName}"/></option></c:forEach>
</select>
</body></html>
