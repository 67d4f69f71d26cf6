<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- stockStorage: /office/stockSet.do?method=stockStorageIframe --%>
<html><head><title>stockStorage</title></head><body>
<p>stockInfoId: <c:out value="${stockInfoId}"/></p>
<p>stockInfoPO: <c:out value="${stockInfoPO}"/></p>
<p>updateDate: <c:out value="${updateDate}"/></p>
<form method="get" action="${pageContext.request.contextPath}/office/stockSet.do"><input type="hidden" name="method" value="stockStorageIframe"/>
<input name="rows" value="<c:out value="${param.rows}"/>"/>
<input type="submit"/></form>
</body></html>
