<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The body templates' screen: the list. --%>
<!DOCTYPE html>
<html><head><title>正文模板</title></head>
<body><iframe src="${pageContext.request.contextPath}/contentTemplate.do?method=listMain" width="100%" height="600"></iframe></body></html>
