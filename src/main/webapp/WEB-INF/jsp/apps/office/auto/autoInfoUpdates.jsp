<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- autoInfoUpdates: /office/autoSet.do?method=autoInfoUpdates --%>
<html><head><title>autoInfoUpdates</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/autoSet.do"><input type="hidden" name="method" value="autoInfoUpdates"/>
<input type="submit"/></form>
</body></html>
