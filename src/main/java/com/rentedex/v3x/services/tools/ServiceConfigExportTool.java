/*
 * Generates service configuration text by merging Velocity templates with a list of services read
 * from services.xml, then prints each result to standard output. The constructor initialises the
 * shared Velocity engine, which must happen before any export call looks up a template. For each
 * template, main builds a fresh context through getContext and passes it to export, which merges
 * and prints. Paths are relative, so the tool only works when run from a directory containing
 * src_tools/templates.
 */
package com.rentedex.v3x.services.tools;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class ServiceConfigExportTool {

    
    public ServiceConfigExportTool() throws Exception{
      //初始化Velocity引擎
        Velocity.init();  
    }
    
    /**
     * Each of the four templates gets its own context, so services.xml is parsed four times; the
     * first failure stops the remaining exports.
     */
    public static void main(String[] args) {
        try{
            String templatePath = "src_tools/templates/";
            
            ServiceConfigExportTool tool = new ServiceConfigExportTool();
            
            
            tool.export(templatePath+"server_beans.vm",tool.getContext());
            tool.export(templatePath+"rmi_server.vm",tool.getContext());
            tool.export(templatePath+"xfire_server.vm",tool.getContext());
            tool.export(templatePath+"wso2_server.vm",tool.getContext());
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * A missing or unparsable template is reported and leaves template null, so the merge is
     * skipped and only the file name and separator are printed with an empty body; other
     * exceptions propagate to the caller.
     */
    public void export(String templateFile,VelocityContext context) throws Exception{
        
        //用Velocity引擎生成模板对象
        Template template = null;
        try{
            //取得velocity的模版内容
            template = Velocity.getTemplate(templateFile);
        }catch( ResourceNotFoundException rnfe ){
            //couldn't find the template
            System.out.println("Example : error : cannot find template " + templateFile );
        }catch( ParseErrorException pee ){
            //syntax error : problem parsing the template
            System.out.println("Example : Syntax error in template " + templateFile + ":" + pee );
        }
        
        // Output is collected in memory and printed only after the writer is flushed, since the
        // buffered writer may still hold merged text.
        StringWriter xml = new StringWriter();        
        BufferedWriter writer = new BufferedWriter(xml);
        
        //转换输出
        if(template!=null) template.merge(context, writer);
        //关闭
        writer.flush();
        writer.close();
        System.out.println(templateFile);
        System.out.println("===========================================================");
        System.out.println(xml.toString());
    }
    
    /**
     * Builds a context whose "services" key holds one map per service element, with keys
     * serviceName, serviceInterface and serviceClass for the templates to read.
     */
    private VelocityContext getContext() throws FileNotFoundException, JDOMException, IOException{
        VelocityContext context = new VelocityContext();
                
        List<Map<String,String>> serviceList = new ArrayList<Map<String,String>>();
        
        SAXBuilder builder = new SAXBuilder();
        FileReader reader = new FileReader("src_tools/templates/services.xml");
        Document doc;
        // The reader is closed in finally so a parse error does not leave the file open.
        try {
            doc = builder.build(reader);
        } finally {
            reader.close();
        }
        
        //获得根元素
        Element root = doc.getRootElement();
        //处理根元素下的service元素
        List<Element> serviceElements = root.getChildren("service");
        for (Element serviceElement : serviceElements) {
            // Every service element must carry name, interface and class attributes; JDOM returns
            // null for an absent attribute, so calling getValue on it throws.
            String name = serviceElement.getAttribute("name").getValue();
            String interfaceName = serviceElement.getAttribute("interface").getValue();
            String className = serviceElement.getAttribute("class").getValue();
            
            //New service
            Map<String,String> service = new HashMap<String,String>();
            service.put("serviceName",name);
            service.put("serviceInterface",interfaceName);
            service.put("serviceClass",className);
            
            // Services keep their document order, so templates that iterate the list emit them in
            // that order.
            serviceList.add(service);
        }
        context.put("services",serviceList);
        
        return context;
    }
    
    
}
