<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- My RSS (RssController.main): my categories and the channels I subscribe to. --%>
<!DOCTYPE html>
<html><head><title>RSS</title></head>
<body>
<ul><c:forEach items="${ffrssTree}" var="n"><li data-id="${n.id}" data-pid="${n.pid}">
  <c:choose><c:when test="${n.isParant}">${n.name}</c:when>
  <c:otherwise><a href="${pageContext.request.contextPath}/rss.do?method=listRssItemsByChannelId&amp;channelId=${n.id}">${n.name}</a></c:otherwise></c:choose>
</li></c:forEach></ul>
<p><a href="${pageContext.request.contextPath}/rss.do?method=listRssItems">最新新闻</a>
 <a href="${pageContext.request.contextPath}/rss.do?method=manageMySubscriptions">订阅管理</a></p>
</body></html>
