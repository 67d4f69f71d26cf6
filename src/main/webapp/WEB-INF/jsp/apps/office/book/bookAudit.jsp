<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- bookAudit: /office/bookUse.do?method=bookAudit --%>
<html><head><title>bookAudit</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/bookUse.do"><input type="hidden" name="method" value="bookAudit"/>
<input type="submit"/></form>
</body></html>
