<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The newest items of my channels (RssController.listRssItems), a page of them. --%>
<!DOCTYPE html>
<html><head><title>RSS</title></head>
<body>
<ul><c:forEach items="${channelInfos}" var="vo"><li class="${vo.isReaded ? 'read' : 'new'}">
  <a href="${vo.channelItem.link}" target="_blank">${vo.channelItem.title}</a> ${vo.distanceTime}</li></c:forEach></ul>
<p>${count} ${pageNo}/${pageCount} ${pageHtml}</p>
<script>function goPage(p) { location.href = '?method=listRssItems&pageNo=' + p; }</script>
</body></html>
