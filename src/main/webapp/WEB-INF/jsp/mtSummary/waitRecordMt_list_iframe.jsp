<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html><head><title>Meetings to record</title></head><body>
<table>
<c:forEach var="m" items="${list}">
<tr><td><a href="${pageContext.request.contextPath}/mtSummary.do?method=create&amp;meetingId=${m.id}&amp;listType=waitRecord"><c:out value="${m.title}"/></a></td>
<td><c:out value="${m.mtType.name}"/></td><td><c:out value="${m.roomName}"/></td><td><fmt:formatDate value="${m.beginDate}" pattern="yyyy-MM-dd HH:mm"/></td>
<td><a href="${pageContext.request.contextPath}/mtSummary.do?method=deleteWaitRecord&amp;id=${m.id}">delete</a></td></tr>
</c:forEach>
</table>
<form method="post" action="${pageContext.request.contextPath}/mtSummary.do?method=deleteFromDraftBox"><input name="id"/><button>delete draft</button></form>
</body></html>
