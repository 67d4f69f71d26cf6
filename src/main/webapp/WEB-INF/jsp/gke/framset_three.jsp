<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- GKESynchronController.framesetThree: the accounts chosen, the departments of one, the mapped list. --%>
<!DOCTYPE html>
<html>
<head><title>GKE同步设置</title></head>
<body>
<iframe name="accounts" src="${pageContext.request.contextPath}/gke.do?method=showAccountState"></iframe>
<iframe name="depts" src=""></iframe>
<iframe name="list" src="${pageContext.request.contextPath}/gke.do?method=autoSynchronList"></iframe>
</body>
</html>
