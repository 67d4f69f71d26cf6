<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The loans asked of the member, to answer (KnowledgeController.borrowHandle); the list is findPersonalBorrow. --%>
<!DOCTYPE html>
<html><head><title>借阅处理</title></head>
<body>
<iframe src="${pageContext.request.contextPath}/doc/knowledgeController.do?method=findPersonalBorrow" width="100%" height="500"></iframe>
</body></html>
