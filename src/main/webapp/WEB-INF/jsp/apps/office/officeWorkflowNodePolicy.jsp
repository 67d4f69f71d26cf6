<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- officeWorkflowNodePolicy: /office/officeTemplate.do?method=showOfficeWorkflowNodePolicy --%>
<html><head><title>officeWorkflowNodePolicy</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/officeTemplate.do"><input type="hidden" name="method" value="showOfficeWorkflowNodePolicy"/>
<input type="submit"/></form>
</body></html>
