<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- assetHouseEdit: /office/assetSet.do?method=assetHouseEdit --%>
<html><head><title>assetHouseEdit</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/assetSet.do"><input type="hidden" name="method" value="assetHouseEdit"/>
<input type="submit"/></form>
</body></html>
