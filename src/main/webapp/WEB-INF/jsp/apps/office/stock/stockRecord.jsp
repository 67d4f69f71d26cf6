<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- stockRecord: /office/stockSet.do?method=stockRecord --%>
<html><head><title>stockRecord</title></head><body>
<p>jval: <c:out value="${jval}"/></p>
<p>dates: <c:out value="${dates}"/></p>
<form method="get" action="${pageContext.request.contextPath}/office/stockSet.do"><input type="hidden" name="method" value="stockRecord"/>
<input type="submit"/></form>
</body></html>
