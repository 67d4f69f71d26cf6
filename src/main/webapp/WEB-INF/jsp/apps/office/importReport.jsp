<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- importReport: /office/assetSet.do?method=doImport, /office/autoSet.do?method=doImport, /office/bookSet.do?method=doImport, /office/stockSet.do?method=doImport --%>
<html><head><title>importReport</title></head><body>
<p>repeat: <c:out value="${repeat}"/></p>
<p>impURL: <c:out value="${impURL}"/></p>
<p>errorInfos: <c:out value="${errorInfos}"/></p>
<p>fromStock: <c:out value="${fromStock}"/></p>
<form method="get" action="${pageContext.request.contextPath}/office/assetSet.do"><input type="hidden" name="method" value="doImport"/>
<input type="submit"/></form>
</body></html>
