<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- autoApplyIframe: /office/autoUse.do?method=autoApplyIframe --%>
<html><head><title>autoApplyIframe</title></head><body>
<p>state: <c:out value="${state}"/></p>
<p>caseId: <c:out value="${caseId}"/></p>
<p>processId: <c:out value="${processId}"/></p>
<p>applyDate: <c:out value="${applyDate}"/></p>
<p>startMemberId: <c:out value="${startMemberId}"/></p>
<p>startMemberIdName: <c:out value="${startMemberIdName}"/></p>
<form method="get" action="${pageContext.request.contextPath}/office/autoUse.do"><input type="hidden" name="method" value="autoApplyIframe"/>
<input name="applyId" value="<c:out value="${param.applyId}"/>"/>
<input name="operate" value="<c:out value="${param.operate}"/>"/>
<input type="submit"/></form>
</body></html>
