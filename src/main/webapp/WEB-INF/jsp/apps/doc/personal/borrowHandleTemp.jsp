<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The loans asked of the member (KnowledgeController.findPersonalBorrow). --%>
<!DOCTYPE html>
<html><head><title>借阅处理</title></head>
<body>
<table>
<c:forEach items="${borrowList}" var="b"><tr><td>${b.borrowUserName}</td><td>${b.pathString}</td><td>${b.borrowTimeString}</td></tr></c:forEach>
</table>
</body></html>
