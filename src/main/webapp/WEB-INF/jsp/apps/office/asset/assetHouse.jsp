<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- assetHouse: /office/assetSet.do?method=assetHouse --%>
<html><head><title>assetHouse</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/assetSet.do"><input type="hidden" name="method" value="assetHouse"/>
<input type="submit"/></form>
</body></html>
