<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- autoDriverEdit: /office/autoSet.do?method=autoDriverEdit --%>
<html><head><title>autoDriverEdit</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/autoSet.do"><input type="hidden" name="method" value="autoDriverEdit"/>
<input type="submit"/></form>
</body></html>
