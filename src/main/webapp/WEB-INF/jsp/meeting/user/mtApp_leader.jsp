<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html><head><title>Leaders</title></head><body>
<p>type <c:out value="${type}"/> fromType <c:out value="${fromType}"/></p>
<select multiple name="left"><c:forEach var="e" items="${leftMap}"><option value="${e.key}"><c:out value="${e.value}"/></option></c:forEach></select>
<select multiple name="target"><c:forEach var="e" items="${targetMap}"><option value="${e.key}"><c:out value="${e.value}"/></option></c:forEach></select>
</body></html>
