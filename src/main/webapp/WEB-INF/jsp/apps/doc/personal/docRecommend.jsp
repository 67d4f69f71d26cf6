<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The documents recommended to the member (KnowledgeController.getDocRecommend). --%>
<!DOCTYPE html>
<html><head><title>文档推荐</title></head>
<body>
<h3>文档推荐</h3>
</body></html>
