<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html><head><title>短信登录设置</title></head>
<body>
<c:if test="${!isValidateMobile}"><p><c:out value="${isValidateMobileMessage}"/></p></c:if>
<form method="post" action="${pageContext.request.contextPath}/mobileLogin.do?method=save">
<label><input type="radio" name="defaultOn" value="1" <c:if test="${bean.defaultOn}">checked</c:if>/>开启</label>
<label><input type="radio" name="defaultOn" value="0" <c:if test="${!bean.defaultOn}">checked</c:if>/>关闭</label>
<label><input type="checkbox" name="controlScope" value="1" <c:if test="${bean.controlScope}">checked</c:if>/>限定人员</label>
<input type="hidden" name="memberScope" value="<c:out value='${bean.scopeEntity}'/>"/> <c:out value="${bean.scopeName}"/>
登录使用短信验证码 <label><input type="radio" name="verify" value="enable" <c:if test="${verify_code == 'enable'}">checked</c:if>/>是</label>
<label><input type="radio" name="verify" value="disable" <c:if test="${verify_code != 'enable'}">checked</c:if>/>否</label>
<button type="submit">确定</button>
</form>
</body></html>
