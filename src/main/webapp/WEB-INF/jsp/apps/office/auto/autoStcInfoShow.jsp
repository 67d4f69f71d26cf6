<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- autoStcInfoShow: /office/autoStc.do?method=autoStcInfoShow --%>
<html><head><title>autoStcInfoShow</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/autoStc.do"><input type="hidden" name="method" value="autoStcInfoShow"/>
<input type="submit"/></form>
</body></html>
