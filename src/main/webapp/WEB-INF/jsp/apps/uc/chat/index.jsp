<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%-- The UC web chat (ChatController.index): the people list beside the conversation. --%>
<!DOCTYPE html>
<html><head><title>UC</title></head>
<body>
<iframe name="main" src="${pageContext.request.contextPath}/chat.do?method=main" width="30%" height="600"></iframe>
<iframe name="chat" src="${pageContext.request.contextPath}/chat.do?method=chat" width="68%" height="600"></iframe>
</body></html>
