/*
 * Parses an exchange XML configuration into an ExchangeContext through one shared singleton. parse
 * resolves the file through TransformFactory, reads it with dom4j after turning off external
 * entities, stores the document, then instantiates the reader and exchange from the class
 * attribute of the first reader and exchange elements. The same context and xmlPath fields are
 * reused across calls, so every caller of getInstance sees and overwrites the last parse result.
 */
package com.rentedex.v3x.dee.exchange;

import com.rentedex.v3x.dee.TransformFactory;
import com.rentedex.v3x.dee.util.ReflectException;
import com.rentedex.v3x.dee.util.ReflectUtil;

import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class ExchangeConfig
{
    public static final String CLASSPATH_URL_FILE = "transform-rule-db-db.xml";
    private final static ExchangeConfig INSTANCE = new ExchangeConfig();
    
    private String xmlPath;
    
    /**
     * One context for the life of the singleton; parse updates this object rather than making a
     * new one.
     */
    ExchangeContext context = new ExchangeContext();
    
    Document document;

    public static final  ExchangeConfig getInstance()
    {
        return INSTANCE;
    }

    public ExchangeContext parse() throws ExchangeParseException
    { 
      // The default file name is used only when no path has been set, and once assigned it stays
      // for later calls.
      if(this.getXmlPath()==null)
      {
        this.xmlPath = CLASSPATH_URL_FILE;
      }
        SAXReader saxReader = new SAXReader();

        // 禁止解析外部实体
        try
        {
            // If the parser does not support these features the error is printed and parsing goes
            // on.
            saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch (SAXException e)
        {
            e.printStackTrace();
        }

        try
        {
            // Parse the xml with dom4j.
            document = saxReader.read(TransformFactory.getInstance().getConfigFilePath(this.xmlPath));
            
            context.setRootDocument(document);
            
            //读取  <reader>
            Element reader = (Element) document.selectSingleNode("//reader");
            // Selects the first reader element anywhere in the document; when there is none the
            // context keeps whatever reader an earlier parse stored.
            if (reader != null)
            {
                // A class that is not an ExchangeReader fails here with a ClassCastException,
                // which is not wrapped in ExchangeParseException.
                ExchangeReader exchangeReader = (ExchangeReader) element2Java(reader);
                context.setReader(exchangeReader);
            }
            //读取  <exchange>
            Element exchange = (Element) document.selectSingleNode("//exchange");
            if (exchange != null)
            {
                AbstractExchange exchangeConvert = (AbstractExchange) element2Java(exchange);
                context.setExchange(exchangeConvert);
            }
            
            //读取  <bean>
            List<Element> beans = document.selectNodes("//bean");
            Map<String,Object> beansMap = parseElemnets(beans);
            context.setElementIDBeanMap(beansMap);
        }
        catch (DocumentException e)
        {
            // A missing or malformed file and a failed reflection both reach callers as
            // ExchangeParseException.
            throw new ExchangeParseException(e);
        }
        catch (ReflectException e)
        {
            throw new ExchangeParseException(e);
        }

        return context;
    }
    
    private Object element2Java(Element beanElement) throws ReflectException
    {
      Object bean = null;
      // A missing or empty class attribute yields null, which parse then stores on the context.
      String className = beanElement.attributeValue("class");
      if(className!=null&&!"".equals(className))
      {
          bean = ReflectUtil.reflectClass(className);
      }
      
      return bean;
    }

  public Map<String,Object> parseElemnets(List<Element> elementList)
  {
    return null;
  }

  public String getXmlPath()
  {
    return xmlPath;
  }

  public void setXmlPath(String xmlPath)
  {
    this.xmlPath = xmlPath;
  }

  public ExchangeContext getContext()
  {
    return context;
  }
  
  
}
