<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- assetInfoQuery: /office/assetUse.do?method=assetInfoQuery --%>
<html><head><title>assetInfoQuery</title></head><body>
<p>now: <c:out value="${now}"/></p>
<form method="get" action="${pageContext.request.contextPath}/office/assetUse.do"><input type="hidden" name="method" value="assetInfoQuery"/>
<input type="submit"/></form>
</body></html>
