<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- selectImportExcel: /office/autoSet.do?method=importAutoInfo --%>
<html><head><title>selectImportExcel</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/autoSet.do"><input type="hidden" name="method" value="importAutoInfo"/>
<input type="submit"/></form>
</body></html>
