<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- bookBatchReturn: /office/bookUse.do?method=bookBatchReturn --%>
<html><head><title>bookBatchReturn</title></head><body>
<p>nowReturnTime: <c:out value="${nowReturnTime}"/></p>
<form method="get" action="${pageContext.request.contextPath}/office/bookUse.do"><input type="hidden" name="method" value="bookBatchReturn"/>
<input type="submit"/></form>
</body></html>
