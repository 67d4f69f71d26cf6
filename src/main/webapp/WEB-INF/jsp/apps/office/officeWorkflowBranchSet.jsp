<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- officeWorkflowBranchSet: /office/officeTemplate.do?method=showOfficeWorkflowBranchSet --%>
<html><head><title>officeWorkflowBranchSet</title></head><body>
<p>officeFields: <c:out value="${officeFields}"/></p>
<form method="get" action="${pageContext.request.contextPath}/office/officeTemplate.do"><input type="hidden" name="method" value="showOfficeWorkflowBranchSet"/>
<input type="submit"/></form>
</body></html>
