<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The member's subscriptions (KnowledgeController.getMySubscribe). --%>
<!DOCTYPE html>
<html><head><title>我的订阅</title></head>
<body>
<h3>我的订阅</h3>
</body></html>
