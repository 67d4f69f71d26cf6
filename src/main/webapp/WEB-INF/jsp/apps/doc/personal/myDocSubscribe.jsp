<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The documents the member subscribed to (KnowledgeController.getMyDocSubscribe). --%>
<!DOCTYPE html>
<html><head><title>我的文档订阅</title></head>
<body>
<h3>我的文档订阅</h3>
</body></html>
