<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- stockInfoStc: /office/stockStc.do?method=stockInfoStc --%>
<html><head><title>stockInfoStc</title></head><body>
<p>stockHouses: <c:out value="${stockHouses}"/></p>
<p>stockCategorys: <c:out value="${stockCategorys}"/></p>
<p>option: <c:out value="${option}"/></p>
<form method="get" action="${pageContext.request.contextPath}/office/stockStc.do"><input type="hidden" name="method" value="stockInfoStc"/>
<input name="option" value="<c:out value="${param.option}"/>"/>
<input type="submit"/></form>
</body></html>
