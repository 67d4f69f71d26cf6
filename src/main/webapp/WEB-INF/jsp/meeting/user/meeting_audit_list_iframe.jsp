<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html><head><title>Meeting applications to approve</title></head><body>
<table>
<c:forEach var="p" items="${list}">
<tr style="color:${p.fontColor}"><td><a href="${pageContext.request.contextPath}/mtAppMeetingController.do?method=myDetailFrame&amp;id=${p.mtMeetingApp.id}"><c:out value="${p.mtMeetingApp.title}"/></a> <c:out value="${p.proxyLabel}"/></td>
<td><fmt:formatDate value="${p.mtMeetingApp.beginDate}" pattern="yyyy-MM-dd HH:mm"/></td><td><c:out value="${p.agreeFlag}"/></td>
<td><a href="${pageContext.request.contextPath}/mtAppMeetingController.do?method=deleteAppPerm&amp;id=${p.id}&amp;status=<c:out value="${liststatus}"/>">delete</a></td></tr>
</c:forEach>
</table>
</body></html>
