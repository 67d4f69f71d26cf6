<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- bookBorrow: /office/bookUse.do?method=bookBorrowPage --%>
<html><head><title>bookBorrow</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/bookUse.do"><input type="hidden" name="method" value="bookBorrowPage"/>
<input type="submit"/></form>
</body></html>
