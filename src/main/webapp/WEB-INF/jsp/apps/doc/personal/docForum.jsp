<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The comments on the member's documents (KnowledgeController.getDocForum). --%>
<!DOCTYPE html>
<html><head><title>文档讨论</title></head>
<body>
<h3>文档讨论</h3>
</body></html>
