<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- autoApplyEdit: /office/autoUse.do?method=autoApplyEdit --%>
<html><head><title>autoApplyEdit</title></head><body>
<p>memberId: <c:out value="${memberId}"/></p>
<p>memberName: <c:out value="${memberName}"/></p>
<p>memberTel: <c:out value="${memberTel}"/></p>
<p>deptId: <c:out value="${deptId}"/></p>
<p>deptName: <c:out value="${deptName}"/></p>
<p>enumItems: <c:out value="${enumItems}"/></p>
<p>workflowId: <c:out value="${workflowId}"/></p>
<p>workflowRule: <c:out value="${workflowRule}"/></p>
<p>jval: <c:out value="${jval}"/></p>
<form method="get" action="${pageContext.request.contextPath}/office/autoUse.do"><input type="hidden" name="method" value="autoApplyEdit"/>
<input name="applyId" value="<c:out value="${param.applyId}"/>"/>
<input type="submit"/></form>
</body></html>
