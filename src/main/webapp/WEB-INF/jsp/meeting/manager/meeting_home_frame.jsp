<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html><head><title>Meetings</title></head><body>
<iframe name="left" src="${pageContext.request.contextPath}/meetingNavigation.do?method=left" width="20%" height="600"></iframe>
<iframe name="main" src="${pageContext.request.contextPath}/meetingNavigation.do?method=main&amp;listType=<c:out value="${param.listType}"/>&amp;listMethod=<c:out value="${param.listMethod}"/>" width="78%" height="600"></iframe>
</body></html>
