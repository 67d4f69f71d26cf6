<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- RSS management (RssController.rssBackManage): the tree of categories. --%>
<!DOCTYPE html>
<html><head><title>RSS</title></head>
<body>
<ul><c:forEach items="${ffrssBackTree}" var="n"><li data-id="${n.id}" data-pid="${n.pid}">${n.name}</li></c:forEach></ul>
</body></html>
