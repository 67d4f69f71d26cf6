<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- autoSend: /office/autoUse.do?method=autoSend --%>
<html><head><title>autoSend</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/autoUse.do"><input type="hidden" name="method" value="autoSend"/>
<input type="submit"/></form>
</body></html>
