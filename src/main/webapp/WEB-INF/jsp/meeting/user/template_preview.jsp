<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html><head><title>Preview</title></head><body>
<h2><c:out value="${bean.title}${bean.mtName}"/></h2><div><c:out value="${bean.content}" escapeXml="false"/></div>
</body></html>
