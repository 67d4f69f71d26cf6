<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- bookStc: /office/bookStc.do?method=index --%>
<html><head><title>bookStc</title></head><body>
<p>isBooksAdmin: <c:out value="${isBooksAdmin}"/></p>
<form method="get" action="${pageContext.request.contextPath}/office/bookStc.do"><input type="hidden" name="method" value="index"/>
<input type="submit"/></form>
</body></html>
