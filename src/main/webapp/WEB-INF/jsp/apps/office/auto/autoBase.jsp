<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- autoBase: /office/autoUse.do?method=autoBase --%>
<html><head><title>autoBase</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/autoUse.do"><input type="hidden" name="method" value="autoBase"/>
<input type="submit"/></form>
</body></html>
