<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html><head><title>Meetings</title></head><body>
<h1>Meetings</h1>
<p>entry: <c:out value="${entry}"/></p>
<iframe name="home" src="${pageContext.request.contextPath}/meetingNavigation.do?method=home&amp;listType=<c:out value="${param.listType}"/>" width="100%" height="600"></iframe>
</body></html>
