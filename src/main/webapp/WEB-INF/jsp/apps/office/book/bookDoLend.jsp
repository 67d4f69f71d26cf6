<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- bookDoLend: /office/bookUse.do?method=doLend --%>
<html><head><title>bookDoLend</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/bookUse.do"><input type="hidden" name="method" value="doLend"/>
<input type="submit"/></form>
</body></html>
