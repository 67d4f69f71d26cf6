<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The knowledge integration (KnowledgeController.knowledgeIntegrationIndex). --%>
<!DOCTYPE html>
<html><head><title>知识集成</title></head>
<body>
<iframe src="${pageContext.request.contextPath}/doc/knowledgeController.do?method=showKnowledgeIntegrationSetting" width="100%" height="500"></iframe>
</body></html>
