<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- autoDriver: /office/autoSet.do?method=autoDriver --%>
<html><head><title>autoDriver</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/autoSet.do"><input type="hidden" name="method" value="autoDriver"/>
<input type="submit"/></form>
</body></html>
