<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- assetInfoEdit: /office/assetSet.do?method=assetInfoEdit --%>
<html><head><title>assetInfoEdit</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/assetSet.do"><input type="hidden" name="method" value="assetInfoEdit"/>
<input type="submit"/></form>
</body></html>
