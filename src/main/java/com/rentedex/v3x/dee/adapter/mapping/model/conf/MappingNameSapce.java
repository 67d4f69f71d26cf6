/*
 * Holds one XML namespace as a prefix and URL pair and converts it to and from a namespace
 * element. toXML writes url and then prefix as child tags through XMLHandler.addTagValue, and
 * loadXML reads the same two child tags back, so the tag names in both methods must stay in step.
 */
package com.rentedex.v3x.dee.adapter.mapping.model.conf;

import com.rentedex.v3x.dee.adapter.XMLInterface;
import com.rentedex.v3x.dee.exception.DeeException;
import com.rentedex.v3x.dee.util.XMLHandler;

import org.dom4j.Element;

/**
 * 针对命名空间的存储对象
 * @see RowMapping
 *
 */
public class MappingNameSapce implements XMLInterface
{ 
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * XML标签名
	 */
	public static String XML_TAG = "namespace";
	
	
	/**
	 * 命名空间路径
	 */
	private String url;

	/**
	 * 命名空间别名
	 */
	private String prefix;
	
	/**
	 * 无参构造函数
	 */
	public MappingNameSapce(){
		
	}
	
	/**
	 * @param prefix
	 * @param url
	 */
	public MappingNameSapce(String prefix,String url)
	{
		// Arguments come prefix first, then url, which is the reverse of the order toXML writes
		// them.
		this.prefix=prefix;
		this.url=url;
	}

	/**
	 * 获取命名空间路径
	 * @return
	 */
	public String getUrl() {
		return url;
	}

	public String getPrefix() {
		return prefix;
	}

	/**
	 * 设置命名空间路径
	 * @param url
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 设置命名空间别名
	 * @param prefix
	 */
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	/* (non-Javadoc)
	 * @see com.rentedex.v3x.dee.adapter.XMLInterface#toXML()
	 */
	@Override
	public String toXML()
	{
		
		StringBuilder retval = new StringBuilder();
		// The element name comes from XML_TAG, a public static that is not final, so reassigning
		// it changes the tag for every instance written afterwards; loadXML never checks the
		// element name it is given.
		retval.append("<").append(XML_TAG).append(">");
		retval.append(XMLHandler.addTagValue("url",this.getUrl()));
		retval.append(XMLHandler.addTagValue("prefix",this.getPrefix()));
		retval.append("</").append(XML_TAG).append(">");
		
		return retval.toString();
	}

	/* (non-Javadoc)
	 * @see com.rentedex.v3x.dee.adapter.XMLInterface#loadXML(org.dom4j.Element)
	 */
	@Override
	public void loadXML(Element node) throws DeeException
	{
		
		XMLHandler.checkNull(node);
		String url = XMLHandler.getNodeValue(XMLHandler.getChildNode(node,"url"));
		String prefix = XMLHandler.getNodeValue(XMLHandler.getChildNode(node,"prefix"));

		this.setUrl(url);
		this.setPrefix(prefix);
	}

}
