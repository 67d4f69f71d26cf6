<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html><head><title>Meeting applications</title></head><body>
<p><a href="${pageContext.request.contextPath}/mtAppMeetingController.do?method=create&amp;formOper=new">new</a></p>
<form method="get" action="${pageContext.request.contextPath}/mtAppMeetingController.do"><input type="hidden" name="method" value="list"/><input type="hidden" name="listType" value="<c:out value="${listType}"/>"/>
condition <select name="condition"><option value="title">title</option><option value="createDate">createDate</option><option value="meetingTypeId">meetingTypeId</option></select>
<input name="textfield"/> <input name="textfield1"/> <button>search</button></form>
<table>
<c:forEach var="m" items="${list}">
<tr><td><a href="${pageContext.request.contextPath}/mtAppMeetingController.do?method=detail&amp;id=${m.id}"><c:out value="${m.title}"/></a></td>
<td><fmt:formatDate value="${m.beginDate}" pattern="yyyy-MM-dd HH:mm"/></td><td><fmt:formatDate value="${m.endDate}" pattern="yyyy-MM-dd HH:mm"/></td>
<td><c:out value="${m.mtType.name}"/></td><td><c:out value="${m.approveState}"/></td>
<td><a href="${pageContext.request.contextPath}/mtAppMeetingController.do?method=edit&amp;id=${m.id}">edit</a>
<a href="${pageContext.request.contextPath}/mtAppMeetingController.do?method=deleteAppMeeting&amp;id=${m.id}&amp;listType=<c:out value="${listType}"/>">delete</a>
<a href="${pageContext.request.contextPath}/mtAppMeetingController.do?method=cancelAppMeeting&amp;id=${m.id}&amp;listType=<c:out value="${listType}"/>">cancel</a></td></tr>
</c:forEach>
</table>
</body></html>
