<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- stockHouse: /office/stockSet.do?method=stockHouse --%>
<html><head><title>stockHouse</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/stockSet.do"><input type="hidden" name="method" value="stockHouse"/>
<input type="submit"/></form>
</body></html>
