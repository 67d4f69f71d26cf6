<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- IMOSynchronController.toAutoSynchron: the interval of the automatic synchronisation (days, hours, minutes) and whether it runs; startAutoSynchron(day, hour, minute, isStart: 0 start, 1 cancel) is called by the page through AJAX. --%>
<!DOCTYPE html>
<html>
<head><title>自动同步</title></head>
<body>
<p>${isAutoSynFlag ? '自动同步已启动' : '自动同步未启动'}${editFlag == 1 ? '（修改）' : ''}</p>
<p><input name="intervalDay" value="${intervalDay}">天 <input name="intervalHour" value="${intervalHour}">小时 <input name="intervalMin" value="${intervalMin}">分钟</p>
</body>
</html>
