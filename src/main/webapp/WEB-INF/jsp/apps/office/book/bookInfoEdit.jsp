<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- bookInfoEdit: /office/bookSet.do?method=bookInfoEdit --%>
<html><head><title>bookInfoEdit</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/bookSet.do"><input type="hidden" name="method" value="bookInfoEdit"/>
<input type="submit"/></form>
</body></html>
