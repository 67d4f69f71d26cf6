<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- selectStock: /office/stockUse.do?method=selectStock --%>
<html><head><title>selectStock</title></head><body>
<p>jval: <c:out value="${jval}"/></p>
<form method="get" action="${pageContext.request.contextPath}/office/stockUse.do"><input type="hidden" name="method" value="selectStock"/>
<input type="submit"/></form>
</body></html>
