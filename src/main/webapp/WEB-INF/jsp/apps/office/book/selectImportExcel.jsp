<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- selectImportExcel: /office/bookSet.do?method=importBookInfo --%>
<html><head><title>selectImportExcel</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/bookSet.do"><input type="hidden" name="method" value="importBookInfo"/>
<input type="submit"/></form>
</body></html>
