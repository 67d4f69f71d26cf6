<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- assetAudit: /office/assetUse.do?method=assetAudit --%>
<html><head><title>assetAudit</title></head><body>
<p>jval: <c:out value="${jval}"/></p>
<form method="get" action="${pageContext.request.contextPath}/office/assetUse.do"><input type="hidden" name="method" value="assetAudit"/>
<input type="submit"/></form>
</body></html>
