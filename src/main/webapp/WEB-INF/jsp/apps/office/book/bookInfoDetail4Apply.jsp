<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- bookInfoDetail4Apply: /office/bookUse.do?method=openBookDetail --%>
<html><head><title>bookInfoDetail4Apply</title></head><body>
<p>bookInfoVO: <c:out value="${bookInfoVO}"/></p>
<form method="get" action="${pageContext.request.contextPath}/office/bookUse.do"><input type="hidden" name="method" value="openBookDetail"/>
<input name="bookId" value="<c:out value="${param.bookId}"/>"/>
<input type="submit"/></form>
</body></html>
