<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- bookSelectPeople: /office/bookSet.do?method=bookSelectPeople --%>
<html><head><title>bookSelectPeople</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/bookSet.do"><input type="hidden" name="method" value="bookSelectPeople"/>
<input type="submit"/></form>
</body></html>
