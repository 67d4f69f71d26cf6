<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- GKESynchronController.index: the entry of the GKE synchronisation screens. --%>
<!DOCTYPE html>
<html>
<head><title>GKE通讯录同步</title></head>
<body>
<p><a href="${pageContext.request.contextPath}/gke.do?method=frame">同步设置</a></p>
<p><a href="${pageContext.request.contextPath}/gke.do?method=synchronOrg">手工同步</a></p>
<p><a href="${pageContext.request.contextPath}/gke.do?method=toAutoSynchron">自动同步</a></p>
<p><a href="${pageContext.request.contextPath}/gke.do?method=autoSynchronList">已同步的单位和部门</a></p>
</body>
</html>
