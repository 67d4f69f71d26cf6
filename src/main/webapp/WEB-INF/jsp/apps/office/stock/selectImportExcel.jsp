<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- selectImportExcel: /office/stockSet.do?method=importStockInfo --%>
<html><head><title>selectImportExcel</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/stockSet.do"><input type="hidden" name="method" value="importStockInfo"/>
<input type="submit"/></form>
</body></html>
