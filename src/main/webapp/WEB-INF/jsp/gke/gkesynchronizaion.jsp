<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- GKESynchronController.synchronOrg: the manual synchronisation; started (the manager's asynchronism(isDelAllDate, isOverOrgDate)) and stopped (stopSynHand) by the page through AJAX. --%>
<!DOCTYPE html>
<html>
<head><title>手工同步</title></head>
<body>
<p><label><input type="checkbox" name="isDelAllDate" value="1">先删除GKE中的全部组织</label></p>
<p><label><input type="checkbox" name="isOverOrgDate" value="1" checked>覆盖GKE中已有的数据</label></p>
</body>
</html>
