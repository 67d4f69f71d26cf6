<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- officeWorkflowRepeal: /office/officeTemplate.do?method=showOfficeWorkflowRepeal --%>
<html><head><title>officeWorkflowRepeal</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/officeTemplate.do"><input type="hidden" name="method" value="showOfficeWorkflowRepeal"/>
<input type="submit"/></form>
</body></html>
