<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- IMOSynchronController.openModelWindow: the window that holds the selection of accounts and departments. --%>
<!DOCTYPE html>
<html>
<head><title>IMO同步</title></head>
<body>
<iframe name="select" src="${pageContext.request.contextPath}/imo.do?method=selectOrg"></iframe>
</body>
</html>
