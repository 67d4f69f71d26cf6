<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- autoUse: /office/autoUse.do?method=index --%>
<html><head><title>autoUse</title></head><body>
<p>tabIndex: <c:out value="${tabIndex}"/></p>
<form method="get" action="${pageContext.request.contextPath}/office/autoUse.do"><input type="hidden" name="method" value="index"/>
<input name="tgt" value="<c:out value="${param.tgt}"/>"/>
<input type="submit"/></form>
</body></html>
