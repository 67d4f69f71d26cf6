<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- GKESynchronController.frame: the account tree beside the accounts chosen for synchronisation. --%>
<!DOCTYPE html>
<html>
<head><title>GKE同步设置</title></head>
<body>
<iframe name="tree" src="${pageContext.request.contextPath}/gke.do?method=showLeftTree"></iframe>
<iframe name="main" src="${pageContext.request.contextPath}/gke.do?method=showAccountState"></iframe>
</body>
</html>
