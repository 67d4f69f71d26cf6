<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html><head><title>Meeting summaries to audit</title></head><body>
<table>
<c:forEach var="s" items="${list}">
<tr><td><a href="${pageContext.request.contextPath}/mtSummary.do?method=myDetailFrame&amp;recordId=${s.id}"><c:out value="${s.mtName}"/></a> <c:out value="${s.proxyLabel}"/></td>
<td><c:out value="${s.mtTypeName}"/></td><td><fmt:formatDate value="${s.mtBeginDate}" pattern="yyyy-MM-dd HH:mm"/></td><td><c:out value="${s.state}"/></td>
<td><a href="${pageContext.request.contextPath}/mtSummary.do?method=create&amp;id=${s.id}&amp;listType=<c:out value="${listType}"/>">edit</a>
<a href="${pageContext.request.contextPath}/mtSummary.do?method=summaryToCol&amp;id=${s.id}">to collaboration</a></td></tr>
</c:forEach>
</table>
<form method="post" action="${pageContext.request.contextPath}/mtSummary.do?method=deleteFromMyAudit"><input name="id"/><input type="hidden" name="listType" value="<c:out value="${listType}"/>"/><button>delete</button></form>
</body></html>
