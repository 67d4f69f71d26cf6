<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The toolbar above the list of body templates. --%>
<!DOCTYPE html>
<html><head><title>正文模板</title></head>
<body>
<p><a href="${pageContext.request.contextPath}/contentTemplate.do?method=create">新建</a></p>
<iframe src="${pageContext.request.contextPath}/contentTemplate.do?method=list&amp;type=all" width="100%" height="500"></iframe>
</body></html>
