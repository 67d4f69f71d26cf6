<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- bookStcInfo: /office/bookStc.do?method=bookStcInfo --%>
<html><head><title>bookStcInfo</title></head><body>
<p>bookHouse: <c:out value="${bookHouse}"/></p>
<p>bookCategroy: <c:out value="${bookCategroy}"/></p>
<p>option: <c:out value="${option}"/></p>
<p>isBooksAdmin: <c:out value="${isBooksAdmin}"/></p>
<form method="get" action="${pageContext.request.contextPath}/office/bookStc.do"><input type="hidden" name="method" value="bookStcInfo"/>
<input name="option" value="<c:out value="${param.option}"/>"/>
<input type="submit"/></form>
</body></html>
