<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- bookBatchApproval: /office/bookUse.do?method=batchApproval --%>
<html><head><title>bookBatchApproval</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/bookUse.do"><input type="hidden" name="method" value="batchApproval"/>
<input type="submit"/></form>
</body></html>
