<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html><head><title>Meeting summary</title></head><body>
<form method="post" action="${pageContext.request.contextPath}/mtSummary.do?method=saveSummary">
<input type="hidden" name="id" value="<c:out value="${bean.id}"/>"/>
<input type="hidden" name="meetingId" value="<c:out value="${meetingBean.id}"/>"/>
<input type="hidden" name="listType" value="<c:out value="${empty listType ? 'waitRecord' : listType}"/>"/>
<input type="hidden" name="bodyType" value="<c:out value="${bean.dataFormat}"/>"/>
<input type="hidden" name="isHasAtt" value="false"/>
<h2><c:out value="${meetingBean.title}"/></h2>
<p>type <c:out value="${meetingTypeName}"/>; room <c:out value="${meetingRoomName}"/>;
 emcee <c:forEach var="m" items="${meetingEmceeList}"><c:out value="${m.name}"/></c:forEach>;
 recorder <c:forEach var="m" items="${meetingRecorderList}"><c:out value="${m.name}"/></c:forEach>;
 conferees <c:forEach var="e" items="${meetingConfereeList}"><c:out value="${e.name}"/> </c:forEach></p>
<p>emceeId <input name="emceeId" value="<c:out value="${meetingBean.emceeId}"/>"/></p>
<p>scopes <input name="scopes" value="<c:out value="${empty bean.conferees ? meetingBean.conferees : bean.conferees}"/>"/> <c:forEach var="e" items="${scopeList}"><c:out value="${e.name}"/> </c:forEach></p>
<p>isAudit <input type="checkbox" name="isAudit" <c:if test="${bean.isAudit}">checked</c:if>/> auditors <input name="auditors" value="<c:out value="${bean.auditors}"/>"/> <c:forEach var="e" items="${auditorList}"><c:out value="${e.name}"/> </c:forEach></p>
<p>content <textarea name="content"><c:out value="${bean.content}"/></textarea></p>
<c:forEach var="a" items="${attachments}"><p>attachment <c:out value="${a.filename}"/></p></c:forEach>
<button name="formOper" value="save">save</button> <button name="formOper" value="send">send</button>
</form>
</body></html>
