<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- autoNoticeSet: /office/autoSet.do?method=autoNoticeSet, /office/autoUse.do?method=autoNoticeSet --%>
<html><head><title>autoNoticeSet</title></head><body>
<form method="get" action="${pageContext.request.contextPath}/office/autoSet.do"><input type="hidden" name="method" value="autoNoticeSet"/>
<input type="submit"/></form>
</body></html>
