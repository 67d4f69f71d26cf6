/*
 * Builds a mode-mapping adapter: the class attribute is instantiated by reflection, then the child
 * element carrying the mapping config's XML tag is loaded into a MappingConfig and attached to the
 * adapter.
 */
package com.rentedex.v3x.dee.config.parser.adapter;

import com.rentedex.v3x.dee.adapter.mapping.ModeMappingAdapter;
import com.rentedex.v3x.dee.adapter.mapping.model.MappingConfig;
import com.rentedex.v3x.dee.config.ParserEntry;
import com.rentedex.v3x.dee.config.parser.DefaultParser;
import com.rentedex.v3x.dee.exception.DeeException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Element;

public class ModeMappingParser extends DefaultParser {
	
	private static final Log log = LogFactory.getLog(ModeMappingParser.class);
    public ModeMappingParser(ParserEntry entry) {
       super(entry);
    }
    
    @Override
	public Object execute(Element element) {
    	String className = element.attributeValue("class");
		ModeMappingAdapter obj = (ModeMappingAdapter)reflect2Obj(className);
		Element ele = element.element(MappingConfig.XML_TAG);
		try{
			MappingConfig config = new MappingConfig();
			// setMapping runs only after loadXML succeeds; on a DeeException the error is logged
			// and the adapter is still returned, with no mapping set here.
			config.loadXML(ele);
			obj.setMapping(config);
		}catch(DeeException e){
			log.error("映射适配器解析失败："+e.getLocalizedMessage(), e);
		}
		return obj;
	}
}
