<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- assetInfo: /office/assetSet.do?method=assetInfo --%>
<html><head><title>assetInfo</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/assetSet.do"><input type="hidden" name="method" value="assetInfo"/>
<input type="submit"/></form>
</body></html>
