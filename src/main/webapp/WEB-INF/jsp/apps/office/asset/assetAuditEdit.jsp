<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- assetAuditEdit: /office/assetUse.do?method=assetAuditEdit --%>
<html><head><title>assetAuditEdit</title></head><body>
<p>applyId: <c:out value="${applyId}"/></p>
<p>jval: <c:out value="${jval}"/></p>
<form method="get" action="${pageContext.request.contextPath}/office/assetUse.do"><input type="hidden" name="method" value="assetAuditEdit"/>
<input name="affairId" value="<c:out value="${param.affairId}"/>"/>
<input type="submit"/></form>
</body></html>
