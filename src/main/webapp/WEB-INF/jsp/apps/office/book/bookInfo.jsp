<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- bookInfo: /office/bookSet.do?method=bookInfo --%>
<html><head><title>bookInfo</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/bookSet.do"><input type="hidden" name="method" value="bookInfo"/>
<input type="submit"/></form>
</body></html>
