<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- selectImportExcel: /office/assetSet.do?method=importAssetInfo, /office/assetUse.do?method=importAssetApply --%>
<html><head><title>selectImportExcel</title></head><body>
<p>from: <c:out value="${from}"/></p>
<form method="get" action="${pageContext.request.contextPath}/office/assetSet.do"><input type="hidden" name="method" value="importAssetInfo"/>
<input type="submit"/></form>
</body></html>
