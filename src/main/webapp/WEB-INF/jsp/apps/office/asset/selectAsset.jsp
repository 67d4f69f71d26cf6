<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- selectAsset: /office/assetUse.do?method=selectAsset --%>
<html><head><title>selectAsset</title></head><body>
<p>jval: <c:out value="${jval}"/></p>
<p>isCarsAdmin: <c:out value="${isCarsAdmin}"/></p>
<form method="get" action="${pageContext.request.contextPath}/office/assetUse.do"><input type="hidden" name="method" value="selectAsset"/>
<input name="userId" value="<c:out value="${param.userId}"/>"/>
<input type="submit"/></form>
</body></html>
