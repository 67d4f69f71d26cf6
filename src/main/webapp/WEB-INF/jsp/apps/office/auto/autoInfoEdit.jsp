<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- autoInfoEdit: /office/autoSet.do?method=autoInfoEdit --%>
<html><head><title>autoInfoEdit</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/autoSet.do"><input type="hidden" name="method" value="autoInfoEdit"/>
<input type="submit"/></form>
</body></html>
