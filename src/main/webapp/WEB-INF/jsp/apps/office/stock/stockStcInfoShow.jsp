<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- stockStcInfoShow: /office/stockStc.do?method=stockStcInfoShow --%>
<html><head><title>stockStcInfoShow</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/stockStc.do"><input type="hidden" name="method" value="stockStcInfoShow"/>
<input type="submit"/></form>
</body></html>
