<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- autoAuditEdit: /office/autoUse.do?method=autoAuditEdit --%>
<html><head><title>autoAuditEdit</title></head><body>
<p>enumItems: <c:out value="${enumItems}"/></p>
<p>jval: <c:out value="${jval}"/></p>
<p>applyDate: <c:out value="${applyDate}"/></p>
<p>startMemberId: <c:out value="${startMemberId}"/></p>
<p>startMemberIdName: <c:out value="${startMemberIdName}"/></p>
<form method="get" action="${pageContext.request.contextPath}/office/autoUse.do"><input type="hidden" name="method" value="autoAuditEdit"/>
<input name="affairId" value="<c:out value="${param.affairId}"/>"/>
<input type="submit"/></form>
</body></html>
