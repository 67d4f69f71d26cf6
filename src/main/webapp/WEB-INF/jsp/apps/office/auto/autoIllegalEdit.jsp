<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- autoIllegalEdit: /office/autoMgr.do?method=autoIllegalEdit --%>
<html><head><title>autoIllegalEdit</title></head><body>
<p>jval: <c:out value="${jval}"/></p>
<p>memberName: <c:out value="${memberName}"/></p>
<p>memberId: <c:out value="${memberId}"/></p>
<form method="get" action="${pageContext.request.contextPath}/office/autoMgr.do"><input type="hidden" name="method" value="autoIllegalEdit"/>
<input name="id" value="<c:out value="${param.id}"/>"/>
<input type="submit"/></form>
</body></html>
