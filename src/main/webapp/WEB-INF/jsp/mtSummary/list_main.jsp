<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html><head><title>Meeting summaries</title></head><body>
<iframe name="list" src="${pageContext.request.contextPath}/mtSummary.do?method=list&amp;from=<c:out value="${param.from}"/>&amp;listType=<c:out value="${param.listType}"/>" width="100%" height="600"></iframe>
</body></html>
