<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- autoInspection: /office/autoMgr.do?method=autoInspection --%>
<html><head><title>autoInspection</title></head><body>
<p>isCarsAdmin: <c:out value="${isCarsAdmin}"/></p>
<form method="get" action="${pageContext.request.contextPath}/office/autoMgr.do"><input type="hidden" name="method" value="autoInspection"/>
<input type="submit"/></form>
</body></html>
