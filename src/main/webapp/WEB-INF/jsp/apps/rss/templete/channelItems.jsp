<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The items of a channel (RssController.listRssItemsByChannelId). --%>
<!DOCTYPE html>
<html><head><title>${categoryChannel.name}</title></head>
<body>
<h3>${channelInfo.title}</h3>
<p>${count}</p>
<ul><c:forEach items="${channelInfos}" var="vo"><li class="${vo.isReaded ? 'read' : 'new'}">
  <a href="${vo.channelItem.link}" target="_blank">${vo.channelItem.title}</a> ${vo.distanceTime}</li></c:forEach></ul>
</body></html>
