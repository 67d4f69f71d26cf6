<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The answer of an action that the page reads (KnowledgeController: docUpload, updateDocResource, docRecommend). --%>
<!DOCTYPE html>
<html><head><title></title></head>
<body>
${returnString}
</body></html>
