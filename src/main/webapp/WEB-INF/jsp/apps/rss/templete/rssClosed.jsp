<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The RSS module is switched off (setting rss_enable). --%>
<!DOCTYPE html>
<html><head><title>RSS</title></head>
<body><p>RSS模块未启用</p></body></html>
