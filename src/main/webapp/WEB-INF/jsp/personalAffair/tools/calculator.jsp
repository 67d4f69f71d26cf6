<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%-- The calculator (CommonToolsController.calculator): the expression is worked out in the page. --%>
<!DOCTYPE html>
<html><head><title>计算器</title></head>
<body>
<input id="expr" size="30"> <button onclick="document.getElementById('result').textContent = Function('return (' + document.getElementById('expr').value.replace(/[^-+*\/().0-9 ]/g, '') + ')')()">=</button>
<span id="result"></span>
</body></html>
