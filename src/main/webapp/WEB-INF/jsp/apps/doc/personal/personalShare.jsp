<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The member's knowledge library: the tree of the folders he may see, and the upload into one (KnowledgeController.personalShare, docUpload). --%>
<!DOCTYPE html>
<html><head><title>个人知识库</title></head>
<body>
<ul>
<c:forEach items="${ffdivDocTree}" var="f"><li>${f.name}</li></c:forEach>
</ul>
<p>${fileMaxSize} MB</p>
</body></html>
