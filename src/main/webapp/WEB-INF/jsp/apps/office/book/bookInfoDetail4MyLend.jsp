<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- bookInfoDetail4MyLend: /office/bookUse.do?method=myBookLendDetail --%>
<html><head><title>bookInfoDetail4MyLend</title></head><body>
<p>bookApplyVO: <c:out value="${bookApplyVO}"/></p>
<form method="get" action="${pageContext.request.contextPath}/office/bookUse.do"><input type="hidden" name="method" value="myBookLendDetail"/>
<input name="bookApplyId" value="<c:out value="${param.bookApplyId}"/>"/>
<input type="submit"/></form>
</body></html>
