<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html><head><title>Meetings</title></head><body>
<ul>
<li><a target="main" href="${pageContext.request.contextPath}/meetingNavigation.do?method=main&amp;listType=listSendMeeting">listSendMeeting</a></li>
<li><a target="main" href="${pageContext.request.contextPath}/meetingNavigation.do?method=main&amp;listType=listPendingMeeting">listPendingMeeting</a></li>
<li><a target="main" href="${pageContext.request.contextPath}/meetingNavigation.do?method=main&amp;listType=listDoneMeeting">listDoneMeeting</a></li>
<li><a target="main" href="${pageContext.request.contextPath}/meetingNavigation.do?method=main&amp;listType=listMeetingSummary">listMeetingSummary</a></li>
<li><a target="main" href="${pageContext.request.contextPath}/mtAppMeetingController.do?method=list">mtAppMeetingController</a></li>
<li><a target="main" href="${pageContext.request.contextPath}/mtSummary.do?method=listHome">mtSummary</a></li>
</ul>
</body></html>
