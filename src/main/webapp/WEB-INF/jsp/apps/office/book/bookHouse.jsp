<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- bookHouse: /office/bookSet.do?method=bookHouse --%>
<html><head><title>bookHouse</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/bookSet.do"><input type="hidden" name="method" value="bookHouse"/>
<input type="submit"/></form>
</body></html>
