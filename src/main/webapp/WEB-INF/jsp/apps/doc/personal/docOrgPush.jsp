<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The documents pushed to the member (KnowledgeController.getDocOrgPush). --%>
<!DOCTYPE html>
<html><head><title>文档推送</title></head>
<body>
<h3>文档推送</h3>
</body></html>
