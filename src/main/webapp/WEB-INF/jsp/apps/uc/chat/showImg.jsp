<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%-- A picture sent in the UC web chat (ChatController.showImg). --%>
<!DOCTYPE html>
<html><head><title>${fname}</title></head>
<body><img src="${pageContext.request.contextPath}/fileUpload.do?method=showRTE&fileId=${fileId}&type=image" alt="${fname}"></body></html>
