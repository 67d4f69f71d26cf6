<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- A body template to make or change (ContentTemplateController.create/edit/save). --%>
<!DOCTYPE html>
<html><head><title>正文模板</title></head>
<body>
<c:if test="${not empty sessionScope._my_exception}"><p>${sessionScope._my_exception.message}</p><c:remove var="_my_exception" scope="session"/></c:if>
<form method="post" action="${pageContext.request.contextPath}/contentTemplate.do?method=save">
  <input type="hidden" name="id" value="${bean.id}">
  <p>模板名称 <input name="templateName" value="${bean.templateName}"></p>
  <p>类型 <input name="type" value="${empty bean.ext1 ? bean.ext2 : bean.ext1}"></p>
  <p>正文格式 <select name="bodyType"><c:forEach items="HTML,OfficeWord,OfficeExcel" var="f"><option ${f == bean.templateFormat ? 'selected' : ''}>${f}</option></c:forEach></select></p>
  <p>启用 <input type="checkbox" name="usedFlag" value="true" ${bean.usedFlag ? 'checked' : ''}></p>
  <p><textarea name="content" rows="12" cols="80">${bean.content}</textarea></p>
  <p><button type="submit">保存</button></p>
</form>
</body></html>
