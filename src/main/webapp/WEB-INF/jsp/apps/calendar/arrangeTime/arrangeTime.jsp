<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html><head><title>Meeting schedule</title></head><body>
<p>type <c:out value="${type}"/></p>
<script>var calevents = ${calevents};<c:if test="${not empty persons}"> var persons = ${persons};</c:if></script>
<c:forEach var="p" items="${personList}"><p><c:out value="${p.name}"/></p></c:forEach>
</body></html>
