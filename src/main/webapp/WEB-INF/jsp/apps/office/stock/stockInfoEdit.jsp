<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- stockInfoEdit: /office/stockSet.do?method=stockInfoEdit --%>
<html><head><title>stockInfoEdit</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/stockSet.do"><input type="hidden" name="method" value="stockInfoEdit"/>
<input type="submit"/></form>
</body></html>
