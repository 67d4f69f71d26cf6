<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Asking for a loan of a document (KnowledgeController.applyBorrow). --%>
<!DOCTYPE html>
<html><head><title>申请借阅</title></head>
<body>
<p>${docId}</p>
</body></html>
