<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- stockMgr: /office/stockSet.do?method=stockMgr --%>
<html><head><title>stockMgr</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/stockSet.do"><input type="hidden" name="method" value="stockMgr"/>
<input type="submit"/></form>
</body></html>
