<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- importAssetApplyReport: /office/assetUse.do?method=doImport --%>
<html><head><title>importAssetApplyReport</title></head><body>
<p>impURL: <c:out value="${impURL}"/></p>
<p>errorMsgs: <c:out value="${errorMsgs}"/></p>
<p>isImport: <c:out value="${isImport}"/></p>
<p>errorDataJSON: <c:out value="${errorDataJSON}"/></p>
<p>total: <c:out value="${total}"/></p>
<p>failNum: <c:out value="${failNum}"/></p>
<p>successNum: <c:out value="${successNum}"/></p>
<form method="get" action="${pageContext.request.contextPath}/office/assetUse.do"><input type="hidden" name="method" value="doImport"/>
<input type="submit"/></form>
</body></html>
