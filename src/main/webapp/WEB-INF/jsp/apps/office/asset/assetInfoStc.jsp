<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- assetInfoStc: /office/assetStc.do?method=assetInfoStc --%>
<html><head><title>assetInfoStc</title></head><body>
<p>assetTypes: <c:out value="${assetTypes}"/></p>
<form method="get" action="${pageContext.request.contextPath}/office/assetStc.do"><input type="hidden" name="method" value="assetInfoStc"/>
<input type="submit"/></form>
</body></html>
