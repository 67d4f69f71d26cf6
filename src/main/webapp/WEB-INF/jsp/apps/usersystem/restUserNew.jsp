<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html><head><title>REST用户</title></head>
<body>
<form id="restUser" method="post">
<input type="hidden" name="id" value="<c:out value='${ffmyfrm.id}'/>"/>
<p>用户名 <input name="userName" value="<c:out value='${ffmyfrm.userName}'/>"/></p>
<p>登录名 <input name="loginName" value="<c:out value='${ffmyfrm.loginName}'/>"/></p>
<p>排序号 <input name="userOrder" value="<c:out value='${ffmyfrm.userOrder}'/>"/></p>
<p>启用 <input name="enable" value="<c:out value='${ffmyfrm.enable}'/>"/></p>
<p>类型 <input name="type" value="<c:out value='${ffmyfrm.type}'/>"/></p>
<p>登录IP <input name="loginIp" value="<c:out value='${ffmyfrm.loginIp}'/>"/></p>
<p>验证IP <input name="validationip" value="<c:out value='${ffmyfrm.validationip}'/>"/></p>
<p>资源权限 <input name="resourceAuthority" value="<c:out value='${ffmyfrm.resourceAuthority}'/>"/></p>
<p>创建时间 <c:out value="${ffmyfrm.createTime}"/></p>
<input type="hidden" name="callType" value="<c:out value='${ffmyfrm.callType}'/>"/>
</form>
</body></html>
