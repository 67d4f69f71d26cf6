<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- GKESynchronController.showAccountState / saveAccountState: the accounts; the checked ones (id) are synchronised. --%>
<!DOCTYPE html>
<html>
<head><title>单位</title></head>
<body>
<form method="post" action="${pageContext.request.contextPath}/gke.do">
<input type="hidden" name="method" value="saveAccountState">
<p>${selectIdFlag == '0' ? '尚未选择同步的单位' : ''}</p>
<table>
<c:forEach items="${accountlist}" var="a">
  <tr><td><input type="checkbox" name="id" value="${a.a8Id}"${a.synState == '0' ? ' checked' : ''}></td><td>${a.entityName}</td><td>${a.isSynedState == '0' ? '已同步' : '未同步'}</td><td>${a.enabled ? '' : '停用'}</td></tr>
</c:forEach>
</table>
<button type="submit">保存</button>
</form>
</body>
</html>
