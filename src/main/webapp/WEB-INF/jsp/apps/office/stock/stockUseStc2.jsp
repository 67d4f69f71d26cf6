<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- stockUseStc2: /office/stockStc.do?method=stockUseStc --%>
<html><head><title>stockUseStc2</title></head><body>
<p>now: <c:out value="${now}"/></p>
<p>jval: <c:out value="${jval}"/></p>
<p>sss: <c:out value="${sss}"/></p>
<form method="get" action="${pageContext.request.contextPath}/office/stockStc.do"><input type="hidden" name="method" value="stockUseStc"/>
<input type="submit"/></form>
</body></html>
