<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html><head><title>Meeting application</title></head><body>
<form method="post" action="${pageContext.request.contextPath}/mtAppMeetingController.do?method=save">
<input type="hidden" name="id" value="<c:out value="${bean.id}"/>"/>
<input type="hidden" name="fromMethod" value="<c:out value="${empty bean.id ? 'create' : 'edit'}"/>"/>
<input type="hidden" name="saveStatus" value=""/>
<input type="hidden" name="bodyType" value="<c:out value="${bean.dataFormat}"/>"/>
<input type="hidden" name="oldConferees" value="<c:out value="${bean.conferees}"/>"/>
<input type="hidden" name="isHasAtt" value="false"/>
<p>title <input name="title" value="<c:out value="${bean.title}"/>"/></p>
<p>meetingTypeId <select name="meetingTypeId"><c:forEach var="t" items="${mtTypeList}"><option value="${t.id}" <c:if test="${t.id == bean.meetingTypeId}">selected</c:if>><c:out value="${t.name}"/></option></c:forEach></select></p>
<p>beginDate <input name="beginDate" value="<fmt:formatDate value="${bean.beginDate}" pattern="yyyy-MM-dd HH:mm"/>"/>
 endDate <input name="endDate" value="<fmt:formatDate value="${bean.endDate}" pattern="yyyy-MM-dd HH:mm"/>"/></p>
<p>emceeId <input name="emceeId" value="<c:out value="${bean.emceeId}"/>"/> <c:forEach var="m" items="${emceeList}"><c:out value="${m.name}"/></c:forEach>
 recorderId <input name="recorderId" value="<c:out value="${bean.recorderId}"/>"/> <c:forEach var="m" items="${recorderList}"><c:out value="${m.name}"/></c:forEach></p>
<p>conferees <input name="conferees" value="<c:out value="${bean.conferees}"/>"/> <c:forEach var="e" items="${confereeList}"><c:out value="${e.name}"/> </c:forEach></p>
<p>approves <input name="approves" value="<c:out value="${bean.approves}"/>"/> <c:forEach var="e" items="${approveList}"><c:out value="${e.name}"/> </c:forEach></p>
<p>leader <input name="leader" value="<c:out value="${bean.leader}"/>"/> <c:forEach var="e" items="${leaderList}"><c:out value="${e.name}"/> </c:forEach></p>
<p>mtTitle <input name="mtTitle" value="<c:out value="${bean.mtTitle}"/>"/> attender <input name="attender" value="<c:out value="${bean.attender}"/>"/> tel <input name="tel" value="<c:out value="${bean.tel}"/>"/></p>
<p>notice <textarea name="notice"><c:out value="${bean.notice}"/></textarea> plan <textarea name="plan"><c:out value="${bean.plan}"/></textarea></p>
<p>projectId <select name="projectId"><option value=""></option><c:forEach var="p" items="${projectMap}"><option value="${p.id}"><c:out value="${p.projectName}"/></option></c:forEach></select>
 contentTemplateId <select name="contentTemplateId"><option value=""></option><c:forEach var="t" items="${contentTemplateList}"><option value="${t.id}"><c:out value="${t.templateName}"/></option></c:forEach></select></p>
<p>content <textarea name="content"><c:out value="${bean.content}"/></textarea></p>
<c:forEach var="a" items="${attachments}"><p>attachment <c:out value="${a.filename}"/></p></c:forEach>
<button name="formOper" value="save">save</button> <button name="formOper" value="send">send</button>
</form>
<c:if test="${not empty alert}"><script>${alert}</script></c:if>
</body></html>
