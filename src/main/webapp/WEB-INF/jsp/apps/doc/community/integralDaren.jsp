<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The levels of the knowledge experts, and a level set (KnowledgeController.toSetIntegralDaren, saveKnowledgeDarenSetting). --%>
<!DOCTYPE html>
<html><head><title>知识达人</title></head>
<body>
<form method="post" action="${pageContext.request.contextPath}/doc/knowledgeController.do?method=saveKnowledgeDarenSetting" onsubmit="var o={};for(var i=0;i<this.elements.length;i++){var e=this.elements[i];if(e.name&&e.name!='_json_params'&&(e.type!='checkbox'||e.checked))o[e.name]=e.type=='number'?e.valueAsNumber:e.value;}this._json_params.value=JSON.stringify(o);">
<p><input name="id" value="0"> <input name="integralLevel"> <input name="medal"> <input name="medalIcon"></p>
<p><input name="minScore"> <input name="maxScore"> <input type="number" name="rank"> <input name="description"></p>
<input type="hidden" name="_json_params">
<button type="submit">保存</button>
</form>
</body></html>
