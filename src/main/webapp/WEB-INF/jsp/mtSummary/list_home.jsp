<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html><head><title>Meeting summaries</title></head><body>
<iframe name="left" src="${pageContext.request.contextPath}/mtSummary.do?method=listLeft" width="20%" height="600"></iframe>
<iframe name="main" src="${pageContext.request.contextPath}/mtSummary.do?method=listMain&amp;from=<c:out value="${param.from}"/>&amp;listType=<c:out value="${param.listType}"/>" width="78%" height="600"></iframe>
</body></html>
