<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- assetStcInfoShow: /office/assetStc.do?method=assetStcInfoShow --%>
<html><head><title>assetStcInfoShow</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/assetStc.do"><input type="hidden" name="method" value="assetStcInfoShow"/>
<input type="submit"/></form>
</body></html>
