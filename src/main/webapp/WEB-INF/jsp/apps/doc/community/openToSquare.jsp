<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Opening a document to the knowledge square (KnowledgeController.openToSquare). --%>
<!DOCTYPE html>
<html><head><title>推到知识广场</title></head>
<body>
<p>${param.docId}</p>
</body></html>
