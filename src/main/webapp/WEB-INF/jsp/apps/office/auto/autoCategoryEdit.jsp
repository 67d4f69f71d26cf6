<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- autoCategoryEdit: /office/autoSet.do?method=autoCategoryEdit, /office/autoUse.do?method=autoCategoryEdit --%>
<html><head><title>autoCategoryEdit</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/autoSet.do"><input type="hidden" name="method" value="autoCategoryEdit"/>
<input type="submit"/></form>
</body></html>
