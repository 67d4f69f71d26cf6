<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- autoSendEdit: /office/autoUse.do?method=sendEdit --%>
<html><head><title>autoSendEdit</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/autoUse.do"><input type="hidden" name="method" value="sendEdit"/>
<input type="submit"/></form>
</body></html>
