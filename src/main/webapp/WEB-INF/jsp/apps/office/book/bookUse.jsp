<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- bookUse: /office/bookUse.do?method=index --%>
<html><head><title>bookUse</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/bookUse.do"><input type="hidden" name="method" value="index"/>
<input type="submit"/></form>
</body></html>
