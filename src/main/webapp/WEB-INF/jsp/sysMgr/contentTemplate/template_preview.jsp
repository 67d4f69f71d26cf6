<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- A body template shown (ContentTemplateController.detail). --%>
<!DOCTYPE html>
<html><head><title>${bean.templateName}</title></head>
<body>${bean.content}</body></html>
