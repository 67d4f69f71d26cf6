<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- myLend: /office/bookUse.do?method=myLend --%>
<html><head><title>myLend</title></head><body>
<p>jval: <c:out value="${jval}"/></p>
<form method="get" action="${pageContext.request.contextPath}/office/bookUse.do"><input type="hidden" name="method" value="myLend"/>
<input type="submit"/></form>
</body></html>
