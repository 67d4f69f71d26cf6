<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html><head><title>Meeting summaries</title></head><body>
<table>
<c:forEach var="s" items="${list}">
<tr><td><a href="${pageContext.request.contextPath}/meetingSummary.do?method=createMeetingSummary&amp;summaryId=${s.id}&amp;listType=<c:out value="${listType}"/>"><c:out value="${s.mtName}"/></a></td>
<td><c:out value="${s.mtTypeName}"/></td><td><c:out value="${s.mtRoomName}"/></td><td><fmt:formatDate value="${s.mtBeginDate}" pattern="yyyy-MM-dd HH:mm"/></td><td><c:out value="${s.state}"/></td>
<td><c:if test="${hasNewCollMenu}"><a href="${pageContext.request.contextPath}/meetingSummary.do?method=summaryToCol&amp;id=${s.id}"><c:out value="${transLabel}"/></a></c:if>
<c:if test="${isEdocCreateRole}"><a href="${pageContext.request.contextPath}/meetingSummary.do?method=summaryToEdoc&amp;id=${s.id}&amp;edocType=${edocType}">edoc</a></c:if></td></tr>
</c:forEach>
</table>
<form method="get" action="${pageContext.request.contextPath}/meetingSummary.do"><input type="hidden" name="method" value="listMeetingSummary"/>
<select name="condition"><option value="mtName">mtName</option><option value="mtTypeName">mtTypeName</option><option value="mtBeginDate">mtBeginDate</option><option value="state">state</option></select>
<input name="textfield"/> <input name="textfield1"/> <button>search</button></form>
</body></html>
