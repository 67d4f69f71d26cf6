<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- autoDSendIframe: /office/autoUse.do?method=autoDSendIframe --%>
<html><head><title>autoDSendIframe</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/autoUse.do"><input type="hidden" name="method" value="autoDSendIframe"/>
<input type="submit"/></form>
</body></html>
