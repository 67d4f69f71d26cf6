<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html><head><title>Meetings</title></head><body>
<iframe name="list" src="${pageContext.request.contextPath}/meetingNavigation.do?method=list&amp;listType=<c:out value="${param.listType}"/>&amp;listMethod=<c:out value="${param.listMethod}"/>" width="100%" height="600"></iframe>
</body></html>
