<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The documents the member read (KnowledgeController.getDocRead). --%>
<!DOCTYPE html>
<html><head><title>文档阅读</title></head>
<body>
<h3>文档阅读</h3>
</body></html>
