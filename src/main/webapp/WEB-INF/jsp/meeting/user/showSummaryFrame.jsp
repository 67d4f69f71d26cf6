<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html><head><title>Meeting summary</title></head><body>
<h2><c:out value="${meetingTitle}"/></h2>
<iframe name="detail" src="${pageContext.request.contextPath}/mtSummary.do?method=mydetail&amp;recordId=<c:out value="${param.recordId}"/>&amp;affairId=<c:out value="${param.affairId}"/>" width="100%" height="600"></iframe>
</body></html>
