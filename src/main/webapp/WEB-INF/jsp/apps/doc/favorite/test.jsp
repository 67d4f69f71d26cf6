<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- A page to try the favourites (KnowledgeController.test). --%>
<!DOCTYPE html>
<html><head><title>test</title></head>
<body>
<a href="${pageContext.request.contextPath}/doc/knowledgeController.do?method=toFavorite&amp;sourceId=${param.sourceId}&amp;appName=3">收藏</a>
</body></html>
