<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- stockStc: /office/stockStc.do?method=index --%>
<html><head><title>stockStc</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/stockStc.do"><input type="hidden" name="method" value="index"/>
<input type="submit"/></form>
</body></html>
