<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- IMOSynchronController.showChildDeptInfo / saveAccountAndDept: the departments of an account; the checked ones (id) are synchronised. --%>
<!DOCTYPE html>
<html>
<head><title>部门</title></head>
<body>
<form method="post" action="${pageContext.request.contextPath}/imo.do">
<input type="hidden" name="method" value="saveAccountAndDept">
<input type="hidden" name="accountId" value="${accountId}">
<p>${selectIdFlag == 1 ? '单位已选择同步' : '单位未选择同步'}</p>
<table>
<c:forEach items="${deptlist}" var="d">
  <tr><td><input type="checkbox" name="id" value="${d.a8Id}"${d.synState == '0' ? ' checked' : ''}></td><td style="padding-left:${d.level}em">${d.entityName}</td><td>${d.isSynedState == '0' ? '已同步' : '未同步'}</td><td>${d.enabled ? '' : '停用'}</td></tr>
</c:forEach>
</table>
<button type="submit">保存</button>
</form>
</body>
</html>
