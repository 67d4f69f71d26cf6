<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Favouring a document: where it is kept and its keywords (KnowledgeController.toFavorite, favorite). --%>
<!DOCTYPE html>
<html><head><title>收藏</title></head>
<body>
<c:choose><c:when test="${favoritedFail}"><p>${msg}</p></c:when>
<c:otherwise><p>${isFavorited ? logicalPath : ''}</p>
<form method="post" action="${pageContext.request.contextPath}/doc/knowledgeController.do?method=favorite" onsubmit="var o={};for(var i=0;i<this.elements.length;i++){var e=this.elements[i];if(e.name&&e.name!='_json_params'&&(e.type!='checkbox'||e.checked))o[e.name]=e.type=='number'?e.valueAsNumber:e.value;}this._json_params.value=JSON.stringify(o);">
<input type="hidden" name="docId" value="${docId}"><input type="hidden" name="sourceId" value="${sourceId}"><input type="hidden" name="appName" value="${appEnumKey}">
<select name="destResId"><c:forEach items="${ffroots}" var="f"><option value="${f.id}" ${f.id == parentId ? 'selected' : ''}>${f.frName}</option></c:forEach></select>
<input name="keyword" value="${keyword}">
<input type="hidden" name="_json_params">
<button type="submit">收藏</button>
</form></c:otherwise></c:choose>
</body></html>
