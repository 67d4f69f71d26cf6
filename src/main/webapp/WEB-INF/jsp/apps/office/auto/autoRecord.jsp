<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- autoRecord: /office/autoUse.do?method=autoRecord --%>
<html><head><title>autoRecord</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/autoUse.do"><input type="hidden" name="method" value="autoRecord"/>
<input type="submit"/></form>
</body></html>
