<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The knowledge square: the member's points and place among the account's members (KnowledgeController.toKnowledgeSquare). --%>
<!DOCTYPE html>
<html><head><title>知识广场</title></head>
<body>
<p>${rankingInfo.scoreInfo}</p>
</body></html>
