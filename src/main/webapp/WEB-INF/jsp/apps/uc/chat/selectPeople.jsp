<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The UC web chat's choice of people (ChatController.selectPeople). --%>
<!DOCTYPE html>
<html><head><title>UC</title></head>
<body>
<%@ include file="people.jspf" %>
</body></html>
