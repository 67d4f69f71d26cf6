<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html><head><title>Meeting summary</title></head><body>
<h2><c:out value="${bean.mtName}"/></h2>
<p><fmt:formatDate value="${bean.mtBeginDate}" pattern="yyyy-MM-dd HH:mm"/> - <fmt:formatDate value="${bean.mtEndDate}" pattern="yyyy-MM-dd HH:mm"/>; state <c:out value="${bean.state}"/></p>
<div><c:out value="${bean.content}" escapeXml="false"/></div>
<c:forEach var="a" items="${attachments}"><p>attachment <c:out value="${a.filename}"/></p></c:forEach>
<c:forEach var="r" items="${replyList}"><p><c:out value="${r.auditorName}"/>: <c:out value="${r.state}"/> <c:out value="${r.opinion}"/></p></c:forEach>
</body></html>
