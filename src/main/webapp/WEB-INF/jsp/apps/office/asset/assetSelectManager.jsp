<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- assetSelectManager: /office/assetSet.do?method=assetSelectManager --%>
<html><head><title>assetSelectManager</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/assetSet.do"><input type="hidden" name="method" value="assetSelectManager"/>
<input type="submit"/></form>
</body></html>
