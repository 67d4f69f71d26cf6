<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- stockHouseEdit: /office/stockSet.do?method=stockHouseEdit --%>
<html><head><title>stockHouseEdit</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/stockSet.do"><input type="hidden" name="method" value="stockHouseEdit"/>
<input type="submit"/></form>
</body></html>
