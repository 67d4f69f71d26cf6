<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- autoApply: /office/autoUse.do?method=autoApply --%>
<html><head><title>autoApply</title></head><body>
<p>jval: <c:out value="${jval}"/></p>
<form method="get" action="${pageContext.request.contextPath}/office/autoUse.do"><input type="hidden" name="method" value="autoApply"/>
<input type="submit"/></form>
</body></html>
