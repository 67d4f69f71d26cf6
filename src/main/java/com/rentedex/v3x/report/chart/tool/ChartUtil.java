/*
 * Static helpers for building JFreeChart report charts. They pick a ReportChart implementation
 * from the concrete ChartInfo subclass and a 3D flag, and turn ChartInfo data into category, pie
 * or Gantt datasets. They also write a finished chart to a stream as PNG or JPEG, resolve title
 * and axis text through a resource bundle with fallback to the ChartInfo fields, and convert
 * between Color objects and "#rrggbb" strings. The only mutable shared state is the colour list
 * cached by getAllColor; every other method works only on its arguments.
 */
package com.rentedex.v3x.report.chart.tool;

import com.rentedex.v3x.common.i18n.ResourceBundleUtil;
import com.rentedex.v3x.report.chart.impl.AreaChart;
import com.rentedex.v3x.report.chart.impl.BarChart;
import com.rentedex.v3x.report.chart.impl.CompassChart;
import com.rentedex.v3x.report.chart.impl.GantChart;
import com.rentedex.v3x.report.chart.impl.LineChart;
import com.rentedex.v3x.report.chart.impl.PieChart;
import com.rentedex.v3x.report.chart.impl.ReportChart;
import com.rentedex.v3x.report.chart.model.AreaChartInfo;
import com.rentedex.v3x.report.chart.model.BarChartInfo;
import com.rentedex.v3x.report.chart.model.BarHChartInfo;
import com.rentedex.v3x.report.chart.model.ChartInfo;
import com.rentedex.v3x.report.chart.model.CompChartInfo;
import com.rentedex.v3x.report.chart.model.GantChartInfo;
import com.rentedex.v3x.report.chart.model.LineChartInfo;
import com.rentedex.v3x.report.chart.model.PieChartInfo;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.Plot;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.IntervalCategoryDataset;
import org.jfree.data.gantt.Task;
import org.jfree.data.gantt.TaskSeries;
import org.jfree.data.gantt.TaskSeriesCollection;
import org.jfree.data.general.DatasetUtilities;
import org.jfree.data.general.PieDataset;
import org.jfree.data.time.SimpleTimePeriod;

/**
 * 图形统计的工具类
 */
@SuppressWarnings({"unchecked","serial"})
public class ChartUtil {

    /**
     * common log interface
     */
    private static final Log log = LogFactory.getLog(ChartUtil.class);

    /**
     * 图形标题字体
     */
    public static final Font CHART_TITLE_FONT   = new Font("黑体", Font.PLAIN, 16);

    /**
     * 图形显示项字体
     */
    public static final Font CHART_LABEL_FONT   = new Font("宋体", Font.PLAIN,
                                                        12);

    /**
     * X轴字体
     */
    public static final Font CHART_X_FONT       = new Font("宋体", Font.PLAIN, 12);

    /**
     * Y轴字体
     */
    public static final Font CHART_Y_FONT       = new Font("宋体", Font.PLAIN, 12);

    // Latin-script font at a smaller size than the other axis fonts, kept separate from the CJK
    // fonts above.
    public static final Font CHART_Y_LETTER_AND_NUMBER_FONT = new Font("Arial", Font.PLAIN, 10);

    /**
     * 底部字体
     */
    public static final Font CHART_BOTTOM_FONT  = new Font("宋体", Font.PLAIN,
                                                        12);

    /**
     * 面积图形样式
     */
    public static final String CHART_TYPE_AREA   = "area";

    /**
     * 饼装图图形样式
     */
    public static final String CHART_TYPE_PIE   = "pie";

    /**
     * 3D饼装图图形样式
     */
    public static final String CHART_TYPE_PIE3D = "pie3D";

    /**
     * 折线图图形样式
     */
    public static final String CHART_TYPE_LINE  = "line";

    /**
     * 3D折线图图形样式
     */
    public static final String CHART_TYPE_LINE3D  = "line3D";
    
    /**
     * 甘特图
     */
    public static final String CHART_TYPE_GANT  = "gant";
    
    /**
     * 指南针图形
     */
    public static final String CHART_TYPE_COMP  = "comp";

    /**
     * 柱状图图形样式
     */
    public static final String CHART_TYPE_BAR   = "bar";

    /**
     * 水平柱状图图形样式
     */
    public static final String CHART_TYPE_BARH2D  = "barH2D";

    /**
     * 3D柱状图图形样式
     */
    public static final String CHART_TYPE_BAR3D = "bar3D";
    
    /**
     * 3D水平柱状图
     */
    public static final String CHART_TYPE_BARH3D  = "barH3D";

    /**
     * 图形的后缀
     */
    public static final String IMG_TYPE_PNG = "PNG";
    // createImg writes JPEG for any imgType other than exactly "PNG", so this value, null,
    // lowercase "png" and unknown strings all produce JPEG.
    public static final String IMG_TYPE_JPEG = "JPEG";

    /**
     * 图形的背景颜色
     */
    public static final Paint CHART_BG_PAINT = new Color(11, 95, 141);

    /**
     * 图形的画板背景颜色
     */
    public static final Paint PLOT_BG_PAINT = new Color(11, 95, 141);

    // Filled by getAllColor on its first call and returned as the same list afterwards, so a
    // caller that modifies the returned list changes it for every later caller.
    private static List<String> allColor = null;
    /**
     * 默认的构造函数 
     */
    ChartUtil(){}

    /**
     * 获得图形的实例函数
     * 
     * @param chartInf
     * @param is3D
     * @return
     */
    public static ReportChart getReportChartInstantce(ChartInfo chartInf, boolean is3D) {
        // The instanceof chain is checked top to bottom and the first match wins. Area, Gant and
        // Comp ignore is3D. BarHChartInfo reuses BarChart and differs only in the horizontal type
        // strings. A null or unrecognised ChartInfo yields null.
        String chartType = "";
        if(null == chartInf){
            return null;
        }
        if (chartInf instanceof AreaChartInfo) {
            chartType = CHART_TYPE_AREA;
            return new AreaChart(chartInf, chartType);
        }else if(chartInf instanceof PieChartInfo) {
            chartType = is3D? CHART_TYPE_PIE3D:CHART_TYPE_PIE;
            return new PieChart(chartInf, chartType);
        }else if(chartInf instanceof LineChartInfo) {
            chartType = is3D ?CHART_TYPE_LINE3D :CHART_TYPE_LINE;
            return new LineChart(chartInf, chartType);
        }else if(chartInf instanceof GantChartInfo) {
            chartType = CHART_TYPE_GANT;
            return new GantChart(chartInf, chartType);
        }else if(chartInf instanceof CompChartInfo) {
            chartType = CHART_TYPE_COMP;
            return new CompassChart(chartInf, chartType);
        }else if(chartInf instanceof BarChartInfo) {
            chartType = is3D ? CHART_TYPE_BAR3D:CHART_TYPE_BAR;
            return new BarChart(chartInf, chartType);
        }else if(chartInf instanceof BarHChartInfo) {
            chartType = is3D ? CHART_TYPE_BARH3D:CHART_TYPE_BARH2D;
            return new BarChart(chartInf, chartType);
        }
        return null;
    }

    /**
     * 获得图形的dataset实例函数
     * 
     * @param chartInf 图形数据信息
     * @return CategoryDataset jfreechart dataset
     */
    public static CategoryDataset createDataset(ChartInfo chartInf) throws Exception{
        // Only Area, Line, Bar and BarH infos supply data. Any other subclass, or null, leaves
        // lstCharData null and gets the empty dataset below.
        Set<String> rowKeys = null;
        Set<String> columnKeys = null;
        List<List<Double>> lstCharData = null;

        if(chartInf instanceof AreaChartInfo) {
            rowKeys = ((AreaChartInfo)chartInf).getRowKeys();
            columnKeys = ((AreaChartInfo)chartInf).getColumnKeys();
            lstCharData = ((AreaChartInfo)chartInf).getLstChartData();
        }else if(chartInf instanceof LineChartInfo) {
            rowKeys = ((LineChartInfo)chartInf).getRowKeys();
            columnKeys = ((LineChartInfo)chartInf).getColumnKeys();
            lstCharData = ((LineChartInfo)chartInf).getLstChartData();
        }else if(chartInf instanceof BarChartInfo) {
            rowKeys = ((BarChartInfo)chartInf).getRowKeys();
            columnKeys = ((BarChartInfo)chartInf).getColumnKeys();
            lstCharData = ((BarChartInfo)chartInf).getLstChartData();
        }else if(chartInf instanceof BarHChartInfo) {
            rowKeys = ((BarHChartInfo)chartInf).getRowKeys();
            columnKeys = ((BarHChartInfo)chartInf).getColumnKeys();
            lstCharData = ((BarHChartInfo)chartInf).getLstChartData();
        }
        if(lstCharData == null || lstCharData.isEmpty()) {
            return DatasetUtilities.createCategoryDataset(new String[000], new String[000], new double[000][000]);
        }
        List<Double> fList = lstCharData.get(0);
        // The column count comes from the first data row. Shorter rows keep trailing zeros and
        // longer rows are cut by the Math.min bound below; for example rows [1,2,3] and [4] become
        // [[1,2,3],[4,0,0]].
        double[][] dataArray = new double[lstCharData.size()][fList.size()];
		// A single unnamed series gets the synthetic row key "0". With more than one row and null
		// row keys, or with null column keys, the toArray calls below throw NullPointerException
		// out of this method.
		if (lstCharData.size() == 1 && (rowKeys == null || rowKeys.isEmpty())) {
            rowKeys = new HashSet<String>();
            rowKeys.add("0");
        }
        // Row and column names are paired with data rows and columns in the sets' iteration order,
        // so that order decides which key labels which row.
        String[] row = rowKeys.toArray(new String[000]);
        String[] column = columnKeys.toArray(new String[000]);
        Double[] dble = null;

        for(int i = 0; i < lstCharData.size(); i++) {
            // For an empty inner list, toArray into the one-slot array yields [null], which the
            // loop maps to 0. Null values anywhere also become 0.
            dble = (lstCharData.get(i)).toArray(new Double[1]);
            for(int j = 0; j < Math.min(dataArray[i].length, dble.length); j++) {
                dataArray[i][j] = dble[j] == null? 0:dble[j].doubleValue();
            }
        }
        
        // The row and column key counts are expected to match the dimensions of dataArray built
        // above.
        CategoryDataset dataSet = DatasetUtilities.createCategoryDataset(row, column, dataArray);

        return dataSet;
    }
    /**
     * 获得图形的饼图dataset实例函数
     * 
     * @param chartInf 图形数据信息
     * @return PieDataset jfreechart dataset
     */
    public static PieDataset createPieDataset(PieChartInfo chartInf) throws Exception{
        // A pie uses one synthetic row "0". The column keys are slice names, matched by list
        // position to the values in getLstChartData.
        Set<String> rowKeys = new HashSet<String>();
        List<String> columnKeys = chartInf.getColumnKeys();
        List<Double> fList = chartInf.getLstChartData();
        double[][] dataArray = new double[1][fList.size()];
        rowKeys.add("0");
        String[] row = rowKeys.toArray(new String[000]);
        String[] column = columnKeys.toArray(new String[000]);
        Double[] dble = null;

        // Null values become 0. For an empty value list, dble is [null] and the loop runs zero
        // times, leaving a dataset with no columns.
        dble = fList.toArray(new Double[1]);
        for(int j = 0; j < Math.min(dataArray[0].length, dble.length); j++) {
            dataArray[0][j] = dble[j] == null? 0:dble[j].doubleValue();
        }
        
        CategoryDataset dataSet = DatasetUtilities.createCategoryDataset(row, column, dataArray);

        // Takes row 0 of the one-row category dataset as the pie dataset, so each column becomes
        // one slice.
        PieDataset pDataSet = DatasetUtilities.createPieDatasetForRow(dataSet, 0);

        return pDataSet;
    }
    
    // Sets the text and red colour the plot shows when its dataset is empty. The message asks the
    // user to change the query conditions.
    public static void setNoDataMsg(Plot plot) {
        plot.setNoDataMessage("没有查询到相应的数据，请重设查询条件。");
        plot.setNoDataMessagePaint(Color.red);
    }
    /**
     * 获得图形的甘特图dataset实例函数
     * 
     * @param chartInf 图形数据信息
     * @return IntervalCategoryDataset jfreechart dataset
     */
    public static IntervalCategoryDataset createGantDataset(GantChartInfo chartInf) throws Exception {
        // Each row key becomes a TaskSeries and each column key a Task within it. The i-th row key
        // and j-th column key, in set iteration order, read lstCharData.get(i).get(j), whose
        // element 0 is the start and element 1 the end.
        Date[] date = null;
        TaskSeries taskSeries = null;
        TaskSeriesCollection collection = new TaskSeriesCollection();

        int i = 0,j = 0;
        Set<String> rowKeys = chartInf.getRowKeys();
        Set<String> columnKeys = chartInf.getColumnKeys();
        List<List<Date[]>> lstCharData = chartInf.getLstChartGantData();
        // With no data, the empty collection is returned and no keys are read.
        if(lstCharData == null || lstCharData.isEmpty()) {
            return collection;
        }
        for(String key:rowKeys) {
            j = 0;
            taskSeries = new TaskSeries(key);
            for(String column:columnKeys) {
                date = (lstCharData.get(i)).get(j);
                // SimpleTimePeriod rejects an end before the start. A data list with fewer rows or
                // columns than there are keys throws IndexOutOfBoundsException.
                taskSeries.add(new Task(column,new SimpleTimePeriod(date[0], date[1])));
                j++;
            }
            i++;
            collection.add(taskSeries);
        }

        return collection;
    }
    /**
     * 将时间单位字符串转换为对应的数值
     * 
     * @param str 字符串参数
     * @return 0:年 1:月 2:日 3:小时
     */
    public static int getDateUnitStr(String str) {
        // Matching is exact and case-sensitive, so "year" or "DAY" falls to the default 2, the
        // same as blank or null input.
        if(StringUtils.isBlank(str)) {
            return 2;
        }else if("YEAR".equals(str)){
            return 0;
        }else if("MONTH".equals(str)){
            return 1;
        }else if("HOUR".equals(str)){
            return 3;
        }else {
            return 2;
        }
    }

    /**
     * 构造函图形
     * 
     * @param chart jfreechart
     * @param out 输出流
     * @param width 单位像素
     * @param height 单位像素
     * @param imgType 图形类型
     * @throws Exception 错误
     */
    public static void createImg(JFreeChart chart , OutputStream out, int width, int height, String imgType) throws Exception{
        // A null chart writes nothing and returns normally. Each dimension below 5 is replaced by
        // 300 on its own; for example width 0 and height 200 give a 300x200 image.
        if(chart == null) {
            return;
        }
        if(IMG_TYPE_PNG.equals(imgType)) {
            ChartUtilities.writeChartAsPNG(out, chart, width < 5 ? 300 : width, height < 5 ? 300 : height);
        }else {
            ChartUtilities.writeChartAsJPEG(out, chart, width < 5 ? 300 : width, height < 5 ? 300 : height);
        }
    }

    /**
     * 转换图形的颜色
     * 
     * @param colorArray
     * @return
     */
    public static List<Color> parseColor(String[] colorArray){
        // A null or empty array yields an empty list. Otherwise the result has one entry per
        // input, in input order.
        Color color;
        List<Color> colors = new ArrayList<Color>();
        if(colorArray != null && colorArray.length > 0) {
            for(String colorStr:colorArray) {
                try{
                    // substring(1) drops the leading character, expected to be '#', and the rest
                    // is read as hex. new Color(int) keeps only the low 24 bits as RGB; for
                    // example "#0b5f8d" gives red 11, green 95, blue 141. A null entry or bad hex
                    // lands in the catch.
                    Integer cInt = (int) Long.parseLong(colorStr.substring(1), 16);
                    color = new Color(cInt.intValue());
                    colors.add(color);
                }catch (Exception e) {
                    // A malformed entry keeps its place (default paint), so later colours stay on
                    // their series.
                    log.error(e.getMessage(), e);
                    colors.add(null);
                }
            }
        }
        return colors;
    }

    /**
     * 多语言
     * 
     * @param chartInf 统计的图形相关数据对象
     * @param strv 字符串的标志 chartTitle
     *            descX, descY
     * @return 相应的字符串信息
     */
    public static String getResourceString(ChartInfo chartInf, String strv) {
        // With no resource name, the text comes straight from the ChartInfo fields through
        // getString. A null chartInf throws NullPointerException.
        String resourceStr = "";
        if (StringUtils.isBlank(chartInf.getResource())) {
            resourceStr = getString(chartInf, strv);
        } else {
            Locale locale = chartInf.getLocale();

            // Only China, Taiwan and plain English are looked up. Any other locale, including null
            // and Locale.US (which is not equal to Locale.ENGLISH), is replaced by English.
            if (!Locale.CHINA.equals(locale) && !Locale.TAIWAN.equals(locale)
                    && !Locale.ENGLISH.equals(locale)) {
                locale = Locale.ENGLISH;
            }

            try {
                resourceStr = ResourceBundleUtil.getString(chartInf
                        .getResource(), locale, strv);

                // A blank bundle value or any exception from the lookup falls back to the
                // ChartInfo field for the same key.
                if (StringUtils.isBlank(resourceStr)) {
                    resourceStr = getString(chartInf, strv);
                }
            } catch (Exception e) {
                resourceStr = getString(chartInf, strv);
                return resourceStr;
            }
        }
        return resourceStr;
    }

    /**
     * 根据图形的信息,返回相应的字符串值
     * 
     * @param chartInf 图形统计的数据信息对象
     * @param key 要获得的值
     * @return 字符串
     */
    private static String getString(ChartInfo chartInf, String key) {
        // Keys other than chartTitle, descX and descY give "". The title is returned as stored,
        // possibly null, while blank axis descriptions become "".
        String strs = "";
        if ("chartTitle".equals(key)) {
            strs = chartInf.getChartTitle();
        } else if ("descX".equals(key)) {
            strs = StringUtils.isBlank(chartInf.getDescX()) ? ""
                    : chartInf.getDescX();
        } else if ("descY".equals(key)) {
            strs = StringUtils.isBlank(chartInf.getDescY()) ? ""
                    : chartInf.getDescY();
        }
        return strs;
    }

    // Returns twelve java.awt colours in this fixed order as "#rrggbb" strings; RED, for example,
    // is "#ff0000".
    public static List<String> getAllColor() {
        if(allColor == null) {
            allColor = new ArrayList<String>();
            allColor.add(Color2String(Color.RED));
            allColor.add(Color2String(Color.BLUE));
            allColor.add(Color2String(Color.GREEN));
            allColor.add(Color2String(Color.YELLOW));
            allColor.add(Color2String(Color.PINK));
            allColor.add(Color2String(Color.ORANGE));
            allColor.add(Color2String(Color.BLACK));
            allColor.add(Color2String(Color.LIGHT_GRAY));
            allColor.add(Color2String(Color.GRAY));
            allColor.add(Color2String(Color.DARK_GRAY));
            allColor.add(Color2String(Color.MAGENTA));
            allColor.add(Color2String(Color.CYAN));
        }
        return allColor;
    }


    /**
     * 将Color转化为十六进制的Color字符串
     */
    public static String Color2String(Color color){
        // Each channel is padded to two lowercase hex digits and alpha is dropped. For example
        // Color(11,95,141) gives "b", "5f" and "8d", padded to "#0b5f8d", a string parseColor
        // turns back into the same colour.
        String R = Integer.toHexString(color.getRed());
        R = R.length() < 2 ? ('0' + R) : R;
        String G = Integer.toHexString(color.getGreen());
        G = G.length() < 2 ? ('0' + G) : G;
        String B = Integer.toHexString(color.getBlue());
        B = B.length() < 2 ? ('0' + B) : B;
        return '#' + R + G + B;
    }

}
