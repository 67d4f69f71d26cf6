/*
 * Turns HTML into plain text on top of htmlparser's StringBean. setString, setStr and setFile each
 * reset the metadata table, turn on whitespace collapsing, set the parser encoding to gb2312 and
 * then load their input. After that, getContentString returns the bean's extracted strings. Any
 * load error is only logged, so callers never get an exception. The title is captured by
 * visitTitleTag when a title tag is visited, and getContentReader wraps the same text.
 */
package com.rentedex.v3x.common.parser;

import java.io.File;
import java.io.Reader;
import java.io.StringReader;
import java.util.Hashtable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.htmlparser.beans.StringBean;
import org.htmlparser.tags.TitleTag;
import org.htmlparser.util.ParserException;

public class HTMLFileParser extends StringBean
    implements IFileParser{

    private static final Log log = LogFactory.getLog(HTMLFileParser.class);

    private String title;
    
    private Hashtable metadata;
    
    public HTMLFileParser(){
        //empty 
    }
    
    public HTMLFileParser(File file){
        setFile(file);        
    }
    /**
     * 从给定的HTML内容中提取文本
     * @param htmlContent
     */
    public void setString(String htmlContent) {
        metadata =  new Hashtable();        
        setCollapse (true);
        try
        {
            mParser.setEncoding ("gb2312");
            setTheStr (htmlContent);
        }
        catch (Exception e)
        {
            log.error(e.getMessage(),e);
        }
    }
    
    public void setFile(File file){
        metadata =  new Hashtable();        
        setCollapse (true);
        try
        {
            mParser.setEncoding ("gb2312");
            // Hands the file's URL form to StringBean.setURL, which reads and parses the page; the
            // gb2312 encoding is set first so it applies to that read.
            setURL(file.toURL().toString());
        }
        catch (Exception e)
        {
            log.error(e.getMessage(),e);
        }   
    }
    /**
     * 从给定的HTML字符串中提取文本
     * @param str
     */
    public void setStr(String str) {
        metadata =  new Hashtable();        
        setCollapse (true);
        try
        {
            mParser.setEncoding ("gb2312");
            setTheStr(str);
        }
        catch (Exception e)
        {
            log.error(e.getMessage(),e);
        }
    }
    
    /**
     * Parses the HTML in str and keeps its text as this bean's strings.
     */
    private void setTheStr(String str) throws ParserException {
        // The input has to be set before extractStrings runs, because extraction works on the
        // parser's current input; updateStrings then stores the result that getStrings returns.
        mParser.setInputHTML(str);
        updateStrings(extractStrings());
    }

    public String getTitle(){
        return title;
    }
        
    public String getContentString(){
        return getStrings();
    }
    
    public Reader getContentReader(){
        String content = getContentString();
        Reader result = null;
        // A null text yields a null Reader rather than an empty one.
        if(content != null){
            result = new StringReader(content);
        }        
        return result;
    }
    
    public String getMetadata(String metadataname){
        return (String) metadata.get(metadataname);
    }
    
    public void visitTitleTag(TitleTag titleTag){
        title = titleTag.getTitle();
    }
}
