<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- bookHouseEdit: /office/bookSet.do?method=bookHouseEdit --%>
<html><head><title>bookHouseEdit</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/bookSet.do"><input type="hidden" name="method" value="bookHouseEdit"/>
<input type="submit"/></form>
</body></html>
