<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html><head><title>Cancel the application</title></head><body>
<form method="post" action="${pageContext.request.contextPath}/mtAppMeetingController.do?method=cancelAppMeeting">
<input type="hidden" name="id" value="<c:out value="${param.id}"/>"/><textarea name="content"></textarea><button>cancel</button></form>
</body></html>
