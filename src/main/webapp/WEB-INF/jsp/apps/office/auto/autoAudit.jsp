<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- autoAudit: /office/autoUse.do?method=autoAudit --%>
<html><head><title>autoAudit</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/autoUse.do"><input type="hidden" name="method" value="autoAudit"/>
<input type="submit"/></form>
</body></html>
