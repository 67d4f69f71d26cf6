<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html><head><title>Meeting application</title></head><body>
<h2><c:out value="${bean.title}"/></h2>
<p><fmt:formatDate value="${bean.beginDate}" pattern="yyyy-MM-dd HH:mm"/> - <fmt:formatDate value="${bean.endDate}" pattern="yyyy-MM-dd HH:mm"/> (same day: <c:out value="${mtHoldTimeInSameDay}"/>)</p>
<p>approveState <c:out value="${bean.approveState}"/>; approves <c:out value="${bean.approvesNames}"/>; conferees <c:out value="${bean.confereesNames}"/>; leader <c:out value="${bean.leaderName}"/></p>
<p>mtTitle <c:out value="${bean.mtTitle}"/>; attender <c:out value="${bean.attender}"/>; tel <c:out value="${bean.tel}"/></p>
<div><c:out value="${bean.content}" escapeXml="false"/></div>
<c:forEach var="a" items="${attachments}"><p>attachment <c:out value="${a.filename}"/></p></c:forEach>
<c:forEach var="m" items="${approveExList}"><p>approver <c:out value="${m.name}"/></p></c:forEach>
<p>disabled approvers <c:out value="${audier_Disabled}"/></p>
</body></html>
