<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- assetApplyIframe: /office/assetUse.do?method=assetApplyIframe --%>
<html><head><title>assetApplyIframe</title></head><body>
<p>processId: <c:out value="${processId}"/></p>
<p>caseId: <c:out value="${caseId}"/></p>
<form method="get" action="${pageContext.request.contextPath}/office/assetUse.do"><input type="hidden" name="method" value="assetApplyIframe"/>
<input name="operate" value="<c:out value="${param.operate}"/>"/>
<input name="applyId" value="<c:out value="${param.applyId}"/>"/>
<input type="submit"/></form>
</body></html>
