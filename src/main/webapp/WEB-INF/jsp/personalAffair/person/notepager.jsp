<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%-- The member's notepad (CommonToolsController.notepager). --%>
<!DOCTYPE html>
<html><head><title>便签</title></head>
<body>
<textarea id="notepad" name="content" rows="20" cols="60">${notepage.content}</textarea>
<p>${notepage.updateDate}</p>
</body></html>
