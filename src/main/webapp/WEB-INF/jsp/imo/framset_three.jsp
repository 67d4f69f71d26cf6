<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- IMOSynchronController.framesetThree: the accounts chosen, the departments of one, the mapped list. --%>
<!DOCTYPE html>
<html>
<head><title>IMO同步设置</title></head>
<body>
<iframe name="accounts" src="${pageContext.request.contextPath}/imo.do?method=showAccountState"></iframe>
<iframe name="depts" src=""></iframe>
<iframe name="list" src="${pageContext.request.contextPath}/imo.do?method=autoSynchronList"></iframe>
</body>
</html>
