<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- stockSelectManager: /office/stockSet.do?method=stockSelectManager --%>
<html><head><title>stockSelectManager</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/stockSet.do"><input type="hidden" name="method" value="stockSelectManager"/>
<input type="submit"/></form>
</body></html>
