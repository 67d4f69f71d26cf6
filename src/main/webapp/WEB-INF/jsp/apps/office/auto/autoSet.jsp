<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- autoSet: /office/autoSet.do?method=index --%>
<html><head><title>autoSet</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/autoSet.do"><input type="hidden" name="method" value="index"/>
<input type="submit"/></form>
</body></html>
