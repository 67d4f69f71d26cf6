<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- selectPeople: /office/autoUse.do?method=selectPeople --%>
<html><head><title>selectPeople</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/autoUse.do"><input type="hidden" name="method" value="selectPeople"/>
<input type="submit"/></form>
</body></html>
