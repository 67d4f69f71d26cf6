<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html><head><title>Meeting summaries</title></head><body>
<ul>
<li><a target="main" href="${pageContext.request.contextPath}/mtSummary.do?method=listMain&amp;from=create&amp;listType=waitRecord">waitRecord</a></li>
<li><a target="main" href="${pageContext.request.contextPath}/mtSummary.do?method=listMain&amp;from=create&amp;listType=draft">draft</a></li>
<li><a target="main" href="${pageContext.request.contextPath}/mtSummary.do?method=listMain&amp;from=publish&amp;listType=passed">passed</a></li>
<li><a target="main" href="${pageContext.request.contextPath}/mtSummary.do?method=listMain&amp;from=audit&amp;listType=audited">audited</a></li>
</ul>
</body></html>
