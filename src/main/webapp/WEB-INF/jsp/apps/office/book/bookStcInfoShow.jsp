<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- bookStcInfoShow: /office/bookStc.do?method=bookStcInfoShow --%>
<html><head><title>bookStcInfoShow</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/bookStc.do"><input type="hidden" name="method" value="bookStcInfoShow"/>
<input type="submit"/></form>
</body></html>
