<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- autoRecedeEdit: /office/autoUse.do?method=autoRecedeEdit --%>
<html><head><title>autoRecedeEdit</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/autoUse.do"><input type="hidden" name="method" value="autoRecedeEdit"/>
<input type="submit"/></form>
</body></html>
