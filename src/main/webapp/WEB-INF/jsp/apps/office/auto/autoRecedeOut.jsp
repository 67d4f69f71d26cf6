<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- autoRecedeOut: /office/autoUse.do?method=autoRecedeOut --%>
<html><head><title>autoRecedeOut</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/autoUse.do"><input type="hidden" name="method" value="autoRecedeOut"/>
<input type="submit"/></form>
</body></html>
