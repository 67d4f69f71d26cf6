<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- autoFastOutEdit: /office/autoUse.do?method=autoFastOutEdit --%>
<html><head><title>autoFastOutEdit</title></head><body>
<p>isAdmin: <c:out value="${isAdmin}"/></p>
<p>isDriver: <c:out value="${isDriver}"/></p>
<p>state: <c:out value="${state}"/></p>
<p>jval: <c:out value="${jval}"/></p>
<p>applyDate: <c:out value="${applyDate}"/></p>
<p>startMemberId: <c:out value="${startMemberId}"/></p>
<p>startMemberIdName: <c:out value="${startMemberIdName}"/></p>
<p>enumItems: <c:out value="${enumItems}"/></p>
<form method="get" action="${pageContext.request.contextPath}/office/autoUse.do"><input type="hidden" name="method" value="autoFastOutEdit"/>
<input name="applyId" value="<c:out value="${param.applyId}"/>"/>
<input type="submit"/></form>
</body></html>
