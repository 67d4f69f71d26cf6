package com.rentedex.v3x.common;

import com.rentedex.ctp.util.Strings;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

public final class ObjectToXMLUtil {

    /**
     * Logger.
     */
    protected static final transient Log LOG = LogFactory.getLog(ObjectToXMLUtil.class);
      
    public static final String NEW_LINE = "";
       
    /**
     * A J A X BeanNode name.
     */
    protected static final String NODE_NAME_AJAXBean = "B";

    /**
     * A J A X List name.
     */
    protected static final String NODE_NAME_AJAXList = "L";

    /** '<P n="">VALUE</P>'<p></p>"P" = "Property". */
    protected static final String NODE_NAME_PROPERTY = "P";
    
    /** '<V>VALUE</V>' <p></p>"V" = "Value". */
    protected static final String NODE_NAME_VALUE = "V";
    
    protected static final String NODE_ATTRIBUTE_NAME_NAME = "n";

    /**
     * function bean2XMLString.
     * @param bean.
     * @return StringBuilder.
     */
    public static StringBuilder bean2XMLString(final ObjectToXMLBase bean) {
        final StringBuilder sb = new StringBuilder();
        
        Map map = null;
        try {
            map = PropertyUtils.describe(bean);
        } catch (Exception ex) {
            LOG.error("", ex);
        }
        if (map != null) {
            sb.append(makeBeanNodeBegin(bean.getClass()));
            sb.append(NEW_LINE);
            Set key = map.keySet();
            Iterator iter = key.iterator();
            while (iter.hasNext()) {
                String item = (String) iter.next();
                if ("class".equals(item)) { // 过滤掉class属性
                    continue;
                }
                Object o = map.get(item);
                if (null == o) {
                    continue;
                }
                sb.append("<" + NODE_NAME_PROPERTY + " " + NODE_ATTRIBUTE_NAME_NAME + "=\"" + item + "\">");
                if (o instanceof ObjectToXMLBase) {
                    sb.append(((ObjectToXMLBase) o).toXML());
                } else if (o instanceof String) {
                    // 为了防止非法字符导致的XML解析异常,所以输出时要去除XML非法字符
                    sb.append("<![CDATA[").append(escapeUnSupportAscall(o.toString())).append("]]>");
                } else if (o instanceof Character) {
                    if (((Character) o).charValue() == (char) 0) {
                        sb.append("");
                    } else {
                        sb.append("<![CDATA[").append(o).append("]]>");
                    }
                } else if (o instanceof Date) {
                    // 将java中的Date类型转换成long型，避免Date至String转换不对的问题
                    sb.append(((Date) o).getTime());
                } else if (o instanceof Map) {
                    sb.append(mapToXMLString((Map) o));
                } else if (o instanceof Number) {
                    sb.append(o);
                } else if (o instanceof Long) {
                    sb.append(o);
                } else if (o instanceof Integer) {
                    sb.append(o);
                } else if (o instanceof Byte) {
                    sb.append(o);
                } else if (o instanceof Short) {
                    sb.append(o);
                } else if (o instanceof Boolean) {
                    sb.append(o);
                } else if (o instanceof Object) {
                    sb.append(objectToXML(o));
                } else {
                    sb.append(o);
                }
                sb.append("</" + NODE_NAME_PROPERTY + ">");
                sb.append(NEW_LINE);
            }
            sb.append(makeBeanNodeEnd());
            sb.append(NEW_LINE);
        }
        return sb;
    }

    private static StringBuilder mapToXMLString(Map map) {
        final StringBuilder sb = new StringBuilder();
        sb.append(makeBeanNodeBegin(Map.class)).append(NEW_LINE);
        final Set e = map.keySet();
        for (Object key : e) {
            sb.append("<" + NODE_NAME_PROPERTY + " " + NODE_ATTRIBUTE_NAME_NAME + "=\""
                    + escapeAttribute(String.valueOf(key)) + "\">");
            sb.append(objectToXML(map.get(key)));
            sb.append("</" + NODE_NAME_PROPERTY + ">").append(NEW_LINE);
        }
        sb.append(makeBeanNodeEnd()).append(NEW_LINE);
        return sb;
    }

    private static StringBuilder listToXMLString(Collection list) {
        StringBuilder sb = new StringBuilder();
        sb.append("<" + NODE_NAME_AJAXList + ">").append(NEW_LINE);
        for (Object object : list) {
            sb.append(objectToXML(object));
        }
        sb.append("</" + NODE_NAME_AJAXList + ">");
        return sb;
    }
    
    /**
     * function objectToXML.
     * @param object
     * @return String
     */
    public static String objectToXML(Object object) {
        StringBuilder sb = new StringBuilder();
        if (null == object) {
            sb.append(NEW_LINE);
        } else if (object instanceof String || object instanceof StringBuilder) {
            sb.append(stringToXML(String.valueOf(object)));
        } else if (object instanceof ObjectToXMLBase) {
            sb.append(((ObjectToXMLBase) object).toXML());
        } else if (object instanceof Collection) {
            sb.append(listToXMLString((Collection) object));
        } else if (object instanceof Object[]) {
            sb.append(listToXMLString(Arrays.asList((Object[]) object)));
        } else if (object instanceof Enumeration) {
            List<Object> list = new ArrayList<Object>();
            for (Enumeration e = (Enumeration) object; e.hasMoreElements();) {
                list.add(e.nextElement());
            }
            sb.append(listToXMLString(list));
        } else if (object instanceof Map) {
            sb.append(mapToXMLString((Map) object));
        } else if (object instanceof Date) {
            sb.append(dateToXML((Date) object));
        } else if (object instanceof Number) {
            sb.append(numberToXML(object));
        } else if (object instanceof Long) {
            sb.append(numberToXML(object));
        } else if (object instanceof Integer) {
            sb.append(numberToXML(object));
        } else if (object instanceof Byte) {
            sb.append(numberToXML(object));
        } else if (object instanceof Short) {
            sb.append(numberToXML(object));
        } else if (object instanceof Boolean) {
            sb.append(numberToXML(object));
        } else if (object instanceof Character) {
            sb.append(characterToXML((Character) object));
        } else {
            sb.append(stringToXML(String.valueOf(object)));
        }

        return sb.toString();
    }

    /**
     * 得到请求参数.
     * @param request
     * @param response
     * @return
     */
    public static Map<String, String> getParameterMap(final HttpServletRequest request, 
            final HttpServletResponse response) {
        Map<String, String> map = new HashMap<String, String>();
        for (Enumeration e = request.getParameterNames(); e != null && e.hasMoreElements();) {
            String name = (String) e.nextElement();
            map.put(name, request.getParameter(name));
        }
        if(map == null) {
            map = new HashMap<String, String>();
        }
        final SAXReader sax = new SAXReader();//创建一个SAXReader对象
        
        try {
            // 禁止DOCTYPE声明，防止外部实体注入
            sax.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            final InputStream in = request.getInputStream();
            final Document doc = sax.read(in);
            final Element root = doc.getRootElement();
            if (!"QueryXML".equals(root.getName())) {
                return null;
            }
            List queries = root.selectNodes("Query");
            if (queries != null) {
                Iterator iter = queries.iterator();
                while (iter.hasNext()) {
                    Node item = (Node) iter.next();
                    String key = item.valueOf("@name");
                    String value = item.getText();
                    if (key == null) {
                        continue;
                    } else {
                        map.put(key, value);
                    }
                }
            }
        } catch (Exception ex) {
            LOG.error("", ex);
        }
        
        return map;
    }
    
    /**
     * String to XML.
     * @param value
     * @return
     */
    private static StringBuilder stringToXML(String value) {
        final StringBuilder sb = new StringBuilder();
        if (value != null) {
            sb.append("<" + NODE_NAME_VALUE + ">" + "<![CDATA[").append(escapeUnSupportAscall(value)).append("]]></" 
                    + NODE_NAME_VALUE + ">");
        }
        return sb;
    }
   
    /**
     * 去除XML不支持的控制字符：00–07、0B、0E–1F
     * "[\\u0000-\\u0007]|\\u000B|[\\u000E-\\u001F]"
     * 
     * @param value
     * @return
     */
    private static String escapeUnSupportAscall(String value) {
        if (Strings.isNotBlank(value)) {
            return value.replaceAll(

            "[\\u0000-\\u0007]|\\u000B|[\\u000E-\\u001F]", "").replace("]]>", "]]]]><![CDATA[>");
        }
        return value;
    }

    private static String escapeAttribute(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
        
    /**
     * numberToXML.
     * @param value
     * @return StringBuilder
     */
    private static StringBuilder numberToXML(Object value) {
        final StringBuilder sb = new StringBuilder();
        if (value != null) {
            sb.append("<" + NODE_NAME_VALUE + ">").append(value).append("</" + NODE_NAME_VALUE + ">");
        }
        return sb;
    }
    
    /**
     * characterToXML.
     * @param value
     * @return StringBuilder
     */
    private static StringBuilder characterToXML(Character  value) {
        return (value.charValue() == (char) 0) ? new StringBuilder("") 
                    : new StringBuilder("<![CDATA[").append(value).append("]]>");
    }
    /**
     * dateToXML.
     * @param value
     * @return StringBuilder
     */
    private static StringBuilder dateToXML(Date value) {
        StringBuilder sb = new StringBuilder();
        if (value != null) {
            // 时间输出为长整型
            sb.append("<" + NODE_NAME_VALUE + ">").append(value.getTime()).append("</" + NODE_NAME_VALUE + ">");
        }
        return sb;
    }

    /**
     * 构造"<P n="Name">value</P>"报文体段落.
     * @param name string
     * @param value string
     * @return StringBuilder
     */
    public static StringBuilder makeProperties(String name, Object value) {
        if (Strings.isBlank(name) || value == null) {
            return new StringBuilder();
        }
        return new StringBuilder("<" + NODE_NAME_PROPERTY + " " + NODE_ATTRIBUTE_NAME_NAME 
                + "=\"" + name + "\">")
                .append(objectToXML(value)).append("</" + NODE_NAME_PROPERTY + ">");
    }
    
    /**
     * 构造"<B>"报文段落.
     * @param clazz class
     * @return StringBuilder
     */
    public static StringBuilder makeBeanNodeBegin(Class clazz) {
        StringBuilder sb = new StringBuilder();
        sb.append("<" + NODE_NAME_AJAXBean);
        sb.append(">");
        
        return sb;
    }

    /**
     * 构造"</B>"报文段落.
     * @return StringBuilder
     */
    public static StringBuilder makeBeanNodeEnd() {
        return new StringBuilder("</" + NODE_NAME_AJAXBean + ">");
    }
    
}
