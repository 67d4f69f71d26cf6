<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- officeWorkflowIndex: /office/officeTemplate.do?method=index --%>
<html><head><title>officeWorkflowIndex</title></head><body>
<p>defaultPolicyId: <c:out value="${defaultPolicyId}"/></p>
<p>defaultPolicyName: <c:out value="${defaultPolicyName}"/></p>
<p>officeApp: <c:out value="${officeApp}"/></p>
<p>subAppName: <c:out value="${subAppName}"/></p>
<p>workflowId: <c:out value="${workflowId}"/></p>
<form method="get" action="${pageContext.request.contextPath}/office/officeTemplate.do"><input type="hidden" name="method" value="index"/>
<input name="officeApp" value="<c:out value="${param.officeApp}"/>"/>
<input type="submit"/></form>
</body></html>
