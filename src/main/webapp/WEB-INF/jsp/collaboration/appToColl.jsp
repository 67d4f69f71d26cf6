<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html><head><title>New collaboration</title></head><body>
<form method="post" action="${pageContext.request.contextPath}/collaboration/collaboration.do?method=send">
<p>subject <input name="subject" value="<c:out value="${subject}"/>"/></p>
<input type="hidden" name="bodyType" value="<c:out value="${bodyType}"/>"/><input type="hidden" name="officeId" value="<c:out value="${officeId}"/>"/>
<p><textarea name="content"><c:out value="${content}"/></textarea></p>
<c:forEach var="a" items="${attachments}"><p>attachment <c:out value="${a.filename}"/></p></c:forEach>
<button>send</button>
</form>
</body></html>
