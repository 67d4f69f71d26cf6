<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- autoStc: /office/autoStc.do?method=index --%>
<html><head><title>autoStc</title></head><body>
<p>isCarsAdmin: <c:out value="${isCarsAdmin}"/></p>
<p>isCarsDriver: <c:out value="${isCarsDriver}"/></p>
<form method="get" action="${pageContext.request.contextPath}/office/autoStc.do"><input type="hidden" name="method" value="index"/>
<input type="submit"/></form>
</body></html>
