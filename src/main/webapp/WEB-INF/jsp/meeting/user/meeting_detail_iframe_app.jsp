<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html><head><title>Approve the meeting application</title></head><body>
<iframe name="diagram" src="${pageContext.request.contextPath}/mtAppMeetingController.do?method=showMtDiagram&amp;id=<c:out value="${id}"/>&amp;proxy=<c:out value="${proxy}"/>&amp;proxyId=<c:out value="${proxyId}"/>" width="100%" height="400"></iframe>
<c:if test="${notApprove != 'true'}">
<form method="post" action="${pageContext.request.contextPath}/mtAppMeetingController.do?method=mydetail">
<input type="hidden" name="id" value="<c:out value="${id}"/>"/><input type="hidden" name="proxy" value="<c:out value="${proxy}"/>"/><input type="hidden" name="proxyId" value="<c:out value="${proxyId}"/>"/>
<p>feedbackFlag <select name="feedbackFlag"><option value="1">agree</option><option value="2">disagree</option></select></p>
<p>feedback <textarea name="feedback"></textarea></p>
<button>submit</button>
</form>
</c:if>
</body></html>
