<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- autoStcInfo: /office/autoStc.do?method=autoStcInfo --%>
<html><head><title>autoStcInfo</title></head><body>
<p>option: <c:out value="${option}"/></p>
<p>isCarsAdmin: <c:out value="${isCarsAdmin}"/></p>
<form method="get" action="${pageContext.request.contextPath}/office/autoStc.do"><input type="hidden" name="method" value="autoStcInfo"/>
<input name="option" value="<c:out value="${param.option}"/>"/>
<input type="submit"/></form>
</body></html>
