<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The UC web chat's people (ChatController.main); their departments and members come from
     chat.do?method=getDeptByAccount and getAllAccounts. --%>
<!DOCTYPE html>
<html><head><title>UC</title></head>
<body>
<c:if test="${isShowSMS}"><p id="sms">短信</p></c:if>
<%@ include file="people.jspf" %>
</body></html>
