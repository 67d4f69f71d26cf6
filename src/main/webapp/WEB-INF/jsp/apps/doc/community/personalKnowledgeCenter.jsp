<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The member's knowledge centre: his points and level, what he shares and lent (KnowledgeController.personalKnowledgeCenterIndex). --%>
<!DOCTYPE html>
<html><head><title>个人知识中心</title></head>
<body>
<p>${personStaut.userName} ${personStaut.personScore} ${personStaut.degree} ${personStaut.shortScore}</p>
<p>${personStaut.shareNum} ${personStaut.personBorrowNum}</p>
<c:if test="${!borrowListEmpty}"><ul><c:forEach items="${borrowList}" var="b"><li>${b.pathString}</li></c:forEach></ul></c:if>
</body></html>
