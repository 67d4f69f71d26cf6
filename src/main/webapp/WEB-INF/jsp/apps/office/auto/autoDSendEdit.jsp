<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- autoDSendEdit: /office/autoUse.do?method=autoDSendEdit --%>
<html><head><title>autoDSendEdit</title></head><body>
<p>enumItems: <c:out value="${enumItems}"/></p>
<form method="get" action="${pageContext.request.contextPath}/office/autoUse.do"><input type="hidden" name="method" value="autoDSendEdit"/>
<input type="submit"/></form>
</body></html>
