<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html><head><title>Audit the meeting summary</title></head><body>
<iframe name="diagram" src="${pageContext.request.contextPath}/mtSummary.do?method=showMtSummaryDiagram&amp;recordId=<c:out value="${param.recordId}"/>" width="100%" height="400"></iframe>
<form method="post" action="${pageContext.request.contextPath}/mtSummary.do?method=mydetail">
<input type="hidden" name="recordId" value="<c:out value="${param.recordId}"/>"/><input type="hidden" name="affairId" value="<c:out value="${param.affairId}"/>"/>
<p>feedbackFlag <select name="feedbackFlag"><option value="yes">agree</option><option value="no">disagree</option></select></p>
<p>feedback <textarea name="feedback"></textarea></p>
<button>submit</button>
</form>
</body></html>
