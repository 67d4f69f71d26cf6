<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- autoRepair: /office/autoMgr.do?method=autoRepair --%>
<html><head><title>autoRepair</title></head><body>
<p>isCarsAdmin: <c:out value="${isCarsAdmin}"/></p>
<form method="get" action="${pageContext.request.contextPath}/office/autoMgr.do"><input type="hidden" name="method" value="autoRepair"/>
<input type="submit"/></form>
</body></html>
