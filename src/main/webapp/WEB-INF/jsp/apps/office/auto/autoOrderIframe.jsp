<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- autoOrderIframe: /office/autoUse.do?method=autoOrderIframe --%>
<html><head><title>autoOrderIframe</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/autoUse.do"><input type="hidden" name="method" value="autoOrderIframe"/>
<input name="applyUserId" value="<c:out value="${param.applyUserId}"/>"/>
<input type="submit"/></form>
</body></html>
