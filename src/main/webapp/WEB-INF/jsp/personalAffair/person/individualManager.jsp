<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The member's own password (IndividualManagerController.managerFrame); modifyIndividual takes the new one. --%>
<!DOCTYPE html>
<html><head><title>个人信息</title></head>
<body>
<c:if test="${pwdNeedUpdate}"><p id="pwdNeedUpdate">密码已过期，请修改</p></c:if>
<form method="post" action="${pageContext.request.contextPath}/individualManager.do?method=modifyIndividual">
<input type="hidden" name="individualName" value="${logerName}">
<input type="hidden" id="pwdStrengthValidation" value="${pwdStrengthValidation}">
<input type="hidden" id="pwdpower" value="${pwdpower}">
<p>${logerName}</p>
<input type="password" name="nowpassword"><button type="submit">确定</button>
</form>
</body></html>
