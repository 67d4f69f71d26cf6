<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%-- The UC web chat's conversation (ChatController.chat): the messages go through the UC server, not this page. --%>
<!DOCTYPE html>
<html><head><title>UC</title></head>
<body><div id="messages"></div><textarea id="message" rows="4" cols="60"></textarea></body></html>
