<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- autoSelectPeople: /office/autoUse.do?method=autoSelectPeople --%>
<html><head><title>autoSelectPeople</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/autoUse.do"><input type="hidden" name="method" value="autoSelectPeople"/>
<input type="submit"/></form>
</body></html>
