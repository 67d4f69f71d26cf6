<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- A level of the knowledge experts (KnowledgeController.toDetailIntegralDaren). --%>
<!DOCTYPE html>
<html><head><title>知识达人</title></head>
<body>
<p>${param.id}</p>
</body></html>
