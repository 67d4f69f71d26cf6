<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- bookLib: /office/bookUse.do?method=bookLib --%>
<html><head><title>bookLib</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/bookUse.do"><input type="hidden" name="method" value="bookLib"/>
<input type="submit"/></form>
</body></html>
