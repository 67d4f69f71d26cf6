<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%-- UC synchronisation (S2SController.synchronous): start a full synchronisation, read its state, stop it. --%>
<!DOCTYPE html>
<html>
<head><title>UC同步</title></head>
<body>
<p>${s2sOpen == 1 ? '同步进行中' : '未在同步'}</p>
<form method="post" action="${pageContext.request.contextPath}/s2s.do"><input type="hidden" name="method" value="ajaxSyn"><button type="submit">同步</button></form>
<form method="post" action="${pageContext.request.contextPath}/s2s.do"><input type="hidden" name="method" value="getStatus"><button type="submit">同步状态</button></form>
<form method="post" action="${pageContext.request.contextPath}/s2s.do"><input type="hidden" name="method" value="stopSyn"><button type="submit">停止同步</button></form>
</body>
</html>
