<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html><head><title>REST用户授权</title></head>
<body>
<form id="authorizeUser" method="post">
<input type="hidden" name="id" value="<c:out value='${ffmyfrm.id}'/>"/>
<p>资源权限 <input name="resourceId" value="<c:out value='${ffmyfrm.resourceId}'/>"/></p>
<input type="hidden" name="callType" value="<c:out value='${ffmyfrm.callType}'/>"/>
</form>
</body></html>
