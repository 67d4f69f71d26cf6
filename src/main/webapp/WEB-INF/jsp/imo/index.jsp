<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- IMOSynchronController.index: the entry of the IMO synchronisation screens. --%>
<!DOCTYPE html>
<html>
<head><title>IMO通讯录同步</title></head>
<body>
<p><a href="${pageContext.request.contextPath}/imo.do?method=frame">同步设置</a></p>
<p><a href="${pageContext.request.contextPath}/imo.do?method=synchronOrg">手工同步</a></p>
<p><a href="${pageContext.request.contextPath}/imo.do?method=toAutoSynchron">自动同步</a></p>
<p><a href="${pageContext.request.contextPath}/imo.do?method=autoSynchronList">已同步的单位和部门</a></p>
</body>
</html>
