<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- autoCategory: /office/autoSet.do?method=autoCategory, /office/autoUse.do?method=autoCategory --%>
<html><head><title>autoCategory</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/autoSet.do"><input type="hidden" name="method" value="autoCategory"/>
<input type="submit"/></form>
</body></html>
