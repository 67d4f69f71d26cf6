<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- stockAuditEdit: /office/stockUse.do?method=stockAuditEdit --%>
<html><head><title>stockAuditEdit</title></head><body>
<p>applyId: <c:out value="${applyId}"/></p>
<p>jval: <c:out value="${jval}"/></p>
<form method="get" action="${pageContext.request.contextPath}/office/stockUse.do"><input type="hidden" name="method" value="stockAuditEdit"/>
<input name="affairId" value="<c:out value="${param.affairId}"/>"/>
<input type="submit"/></form>
</body></html>
