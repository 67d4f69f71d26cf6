<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- stockUse: /office/stockUse.do?method=index --%>
<html><head><title>stockUse</title></head><body>
<p>tabIndex: <c:out value="${tabIndex}"/></p>
<form method="get" action="${pageContext.request.contextPath}/office/stockUse.do"><input type="hidden" name="method" value="index"/>
<input name="tgt" value="<c:out value="${param.tgt}"/>"/>
<input type="submit"/></form>
</body></html>
