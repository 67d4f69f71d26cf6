<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The frame of the knowledge square (KnowledgeController.knowledgeSquareFrame). --%>
<!DOCTYPE html>
<html><head><title>知识广场</title></head>
<body>
<iframe src="${pageContext.request.contextPath}/doc/knowledgeController.do?method=toKnowledgeSquare" width="100%" height="600"></iframe>
</body></html>
