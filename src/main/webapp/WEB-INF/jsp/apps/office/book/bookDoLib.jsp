<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- bookDoLib: /office/bookUse.do?method=selectBook --%>
<html><head><title>bookDoLib</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/bookUse.do"><input type="hidden" name="method" value="selectBook"/>
<input type="submit"/></form>
</body></html>
