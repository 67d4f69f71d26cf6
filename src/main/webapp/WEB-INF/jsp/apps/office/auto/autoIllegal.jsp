<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- autoIllegal: /office/autoMgr.do?method=autoIllegal --%>
<html><head><title>autoIllegal</title></head><body>
<p>isCarsAdmin: <c:out value="${isCarsAdmin}"/></p>
<form method="get" action="${pageContext.request.contextPath}/office/autoMgr.do"><input type="hidden" name="method" value="autoIllegal"/>
<input type="submit"/></form>
</body></html>
