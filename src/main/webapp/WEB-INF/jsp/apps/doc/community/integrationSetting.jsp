<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The settings of the knowledge points (KnowledgeController.showKnowledgeIntegrationSetting, saveKnowledgeIntegrationSetting). --%>
<!DOCTYPE html>
<html><head><title>积分设置</title></head>
<body>
<form method="post" action="${pageContext.request.contextPath}/doc/knowledgeController.do?method=saveKnowledgeIntegrationSetting" onsubmit="var o={};for(var i=0;i<this.elements.length;i++){var e=this.elements[i];if(e.name&&e.name!='_json_params'&&(e.type!='checkbox'||e.checked))o[e.name]=e.type=='number'?e.valueAsNumber:e.value;}this._json_params.value=JSON.stringify(o);">
<c:forEach items="${ffknowledgeSettingForm}" var="e"><p>${e.key} <input name="${e.key}" value="${e.value}"></p></c:forEach>
<input type="hidden" name="_json_params">
<button type="submit">保存</button>
</form>
</body></html>
