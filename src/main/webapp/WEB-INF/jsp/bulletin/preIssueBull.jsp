<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Publishing a collaboration as a bulletin (BulIssueController.preIssue, entry 0): the boards the member may publish to. --%>
<!DOCTYPE html>
<html>
<head><title>发布公告</title></head>
<body>
<p>正文类型 ${bodyType}</p>
<select name="typeId">
  <c:forEach items="${typeList}" var="type"><option value="${type.id}">${type.typeName}</option></c:forEach>
</select>
</body>
</html>
