<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- autoUseState: /office/autoUse.do?method=autoUseState --%>
<html><head><title>autoUseState</title></head><body>
<p>year: <c:out value="${year}"/></p>
<p>month: <c:out value="${month}"/></p>
<p>day: <c:out value="${day}"/></p>
<p>calevents: <c:out value="${calevents}"/></p>
<p>autoId: <c:out value="${autoId}"/></p>
<form method="get" action="${pageContext.request.contextPath}/office/autoUse.do"><input type="hidden" name="method" value="autoUseState"/>
<input name="selectedDate" value="<c:out value="${param.selectedDate}"/>"/>
<input name="autoId" value="<c:out value="${param.autoId}"/>"/>
<input type="submit"/></form>
</body></html>
