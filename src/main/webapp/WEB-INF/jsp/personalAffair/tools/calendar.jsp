<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%-- The calendar (CommonToolsController.calendar): this month, drawn in the page. --%>
<!DOCTYPE html>
<html><head><title>万年历</title></head>
<body>
<input type="month" id="month" onchange="draw()"> <table id="days"></table>
<script>
function draw() {
  var m = document.getElementById('month'), t = document.getElementById('days');
  if (!m.value) { var d = new Date(); m.value = d.getFullYear() + '-' + ('0' + (d.getMonth() + 1)).slice(-2); }
  var y = +m.value.slice(0, 4), mo = +m.value.slice(5) - 1, first = new Date(y, mo, 1).getDay(), n = new Date(y, mo + 1, 0).getDate();
  var h = '<tr><th>日</th><th>一</th><th>二</th><th>三</th><th>四</th><th>五</th><th>六</th></tr><tr>';
  for (var i = 0; i < first; i++) h += '<td></td>';
  for (var day = 1; day <= n; day++) { h += '<td>' + day + '</td>'; if ((first + day) % 7 == 0) h += '</tr><tr>'; }
  t.innerHTML = h + '</tr>';
}
draw();
</script>
</body></html>
