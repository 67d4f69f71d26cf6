<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- stockAudit: /office/stockUse.do?method=stockAudit --%>
<html><head><title>stockAudit</title></head><body>
<p>jval: <c:out value="${jval}"/></p>
<form method="get" action="${pageContext.request.contextPath}/office/stockUse.do"><input type="hidden" name="method" value="stockAudit"/>
<input type="submit"/></form>
</body></html>
