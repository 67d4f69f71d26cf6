<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Subscriptions (RssController.manageMySubscriptions): the categories with channels, each channel; myChannels are mine (JSON). --%>
<!DOCTYPE html>
<html><head><title>RSS</title></head>
<body>
<c:forEach items="${categories}" var="cat">
<h3>${cat.name}</h3>
<ul><c:forEach items="${channels}" var="ch"><c:if test="${ch.categoryId == cat.id}"><li data-id="${ch.id}">${ch.name} (${ch.url})</li></c:if></c:forEach></ul>
</c:forEach>
<script>var myChannels = ${myChannels};</script>
</body></html>
