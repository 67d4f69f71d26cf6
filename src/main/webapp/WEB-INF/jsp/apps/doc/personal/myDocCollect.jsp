<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The member's favourites (KnowledgeController.getMyCollect). --%>
<!DOCTYPE html>
<html><head><title>我的收藏</title></head>
<body>
<h3>我的收藏</h3>
</body></html>
