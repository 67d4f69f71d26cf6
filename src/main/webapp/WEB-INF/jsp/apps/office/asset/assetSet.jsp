<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- assetSet: /office/assetSet.do?method=index --%>
<html><head><title>assetSet</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/assetSet.do"><input type="hidden" name="method" value="index"/>
<input type="submit"/></form>
</body></html>
