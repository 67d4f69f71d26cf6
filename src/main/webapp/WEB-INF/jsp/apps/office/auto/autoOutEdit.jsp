<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- autoOutEdit: /office/autoUse.do?method=autoOutEdit --%>
<html><head><title>autoOutEdit</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/autoUse.do"><input type="hidden" name="method" value="autoOutEdit"/>
<input type="submit"/></form>
</body></html>
