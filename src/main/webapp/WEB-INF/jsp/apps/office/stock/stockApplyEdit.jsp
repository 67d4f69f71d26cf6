<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- stockApplyEdit: /office/stockUse.do?method=stockApplyEdit --%>
<html><head><title>stockApplyEdit</title></head><body>
<p>workflowRule: <c:out value="${workflowRule}"/></p>
<p>jval: <c:out value="${jval}"/></p>
<p>isAdmin: <c:out value="${isAdmin}"/></p>
<p>state: <c:out value="${state}"/></p>
<p>height: <c:out value="${height}"/></p>
<form method="get" action="${pageContext.request.contextPath}/office/stockUse.do"><input type="hidden" name="method" value="stockApplyEdit"/>
<input name="operate" value="<c:out value="${param.operate}"/>"/>
<input name="applyId" value="<c:out value="${param.applyId}"/>"/>
<input type="submit"/></form>
</body></html>
