<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The frame of the member's knowledge centre, opened at openFlag (KnowledgeController.personalKnowledgeCenterFrame). --%>
<!DOCTYPE html>
<html><head><title>个人知识中心</title></head>
<body>
<iframe src="${pageContext.request.contextPath}/doc/knowledgeController.do?method=personalKnowledgeCenterIndex&amp;openFlag=${openFlag}" width="100%" height="600"></iframe>
</body></html>
