<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The documents of the square (KnowledgeController.toKnowledgeRanklist). --%>
<!DOCTYPE html>
<html><head><title>知识广场</title></head>
<body>
<table>
<c:forEach items="${hotDoc}" var="d"><tr><td>${d.frName}</td><td>${d.createUserName}</td><td>${d.accessCount}</td></tr></c:forEach>
</table>
<p>${total} / ${pages}</p>
</body></html>
