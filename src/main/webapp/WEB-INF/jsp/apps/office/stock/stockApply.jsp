<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- stockApply: /office/stockUse.do?method=stockApply --%>
<html><head><title>stockApply</title></head><body>
<p>jval: <c:out value="${jval}"/></p>
<p>isCarsAdmin: <c:out value="${isCarsAdmin}"/></p>
<form method="get" action="${pageContext.request.contextPath}/office/stockUse.do"><input type="hidden" name="method" value="stockApply"/>
<input type="submit"/></form>
</body></html>
