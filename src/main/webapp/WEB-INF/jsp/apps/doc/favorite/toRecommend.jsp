<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Recommending a document to members (KnowledgeController.toRecommend, docRecommend). --%>
<!DOCTYPE html>
<html><head><title>推荐</title></head>
<body>
<form method="post" action="${pageContext.request.contextPath}/doc/knowledgeController.do?method=docRecommend" onsubmit="var o={};for(var i=0;i<this.elements.length;i++){var e=this.elements[i];if(e.name&&e.name!='_json_params'&&(e.type!='checkbox'||e.checked))o[e.name]=e.type=='number'?e.valueAsNumber:e.value;}this._json_params.value=JSON.stringify(o);">
<input type="hidden" name="sourceId" value="${param.sourceId}">
<p><input name="person"></p>
<p><textarea name="description"></textarea></p>
<input type="hidden" name="_json_params">
<button type="submit">推荐</button>
</form>
</body></html>
