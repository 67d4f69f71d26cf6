<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- bookDoQuickLend: /office/bookUse.do?method=bookDoQuickLend --%>
<html><head><title>bookDoQuickLend</title></head><body>
<p>nowLendTime: <c:out value="${nowLendTime}"/></p>
<form method="get" action="${pageContext.request.contextPath}/office/bookUse.do"><input type="hidden" name="method" value="bookDoQuickLend"/>
<input type="submit"/></form>
</body></html>
