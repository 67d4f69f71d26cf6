package com.rentedex.v3x.common.parser;

import RedOffice.Archive.XML.RedXArchive;
import RedOffice.Archive.XML.RedXWriterContentHandler;

import java.io.File;
import java.io.Reader;
import java.io.StringReader;
import java.util.Hashtable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Reads text and document properties from an archive opened with RedXArchive. It uses one Xerces
 * SAX reader whose content handler and entity resolver are the same RedXWriterContentHandler. The
 * constructor opens the archive and configures the reader. Each getter then parses either the
 * archive's meta stream (title, description, author) or its content stream (text) afresh and reads
 * the result from the handler. Errors are logged and the getter returns an empty string.
 */
public class SXWFileParser implements IFileParser {
	private static final Log log = LogFactory.getLog(SXWFileParser.class);
	private File file;
	private String title;
	private Hashtable metadata;
	private XMLReader reader;
	private RedXWriterContentHandler handle;
	private RedXArchive redXArchive;
	
	public SXWFileParser(File file){
		try{
			setFile(file);
			String file_path = file.getAbsolutePath();
			redXArchive = new RedXArchive(file_path);
	    	reader = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
	    	
	    	// Validation, external general and parameter entities, and external DTD loading are
	    	// all switched off, so parsing uses only the archive's own streams; namespace
	    	// processing stays on.
	    	reader.setFeature("http://xml.org/sax/features/validation", false);
	        reader.setFeature("http://xml.org/sax/features/external-general-entities",false);
	        reader.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
	        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	        reader.setFeature("http://xml.org/sax/features/namespaces", true);	        
	        
	    	handle = new RedXWriterContentHandler();
	    	reader.setContentHandler(handle);
	    	reader.setEntityResolver(handle);
		}catch(Exception ex){
			// If construction fails, reader or archive stays null; each getter then catches the
			// resulting exception and returns its empty default.
			log.error(ex.getMessage(),ex);
		}
	}

	/**
	 * Only updates the file, fallback title and metadata; the archive and reader keep pointing at
	 * the file given to the constructor.
	 */
	public void setFile(File file) {
		this.file = file;
		this.title = file.getName();
		metadata = new Hashtable();
	}

	public String getTitle() {
    	String title = "";
    	try{
            reader.parse(new InputSource(redXArchive.getMeta()));
            title = handle.getTitle();
            // An empty title in the meta stream falls back to the file name, e.g. report.sxw.
            if (title.length() ==0 ){
        		title = this.title ;
            }    		
    	}catch(Exception ex){
    		log.error(ex.getMessage(),ex);
    	}
        return title;
    }
	
    public String getDescription(){
    	String subject = "";
    	try{
            reader.parse(new InputSource(redXArchive.getMeta()));
        	subject = handle.getDescription().toString();    		
    	}catch(Exception ex){
    		log.error(ex.getMessage(),ex);
    	}
        return subject;
    }
    
    public String getAuthor(){
    	String creator = "";
    	try{
            reader.parse(new InputSource(redXArchive.getMeta()));
            creator = handle.getAuthor();  		
    	}catch(Exception ex){
    		log.error(ex.getMessage(),ex);
    	}
        return creator;
    }

	
	public String getContentString() {
		String content = "";
    	try{
            reader.parse(new InputSource(redXArchive.getContent()));
            content = handle.getText().toString();    		
    	}catch(Exception ex){
    		log.error(ex.getMessage(),ex);
    	}
        return content;
	}

	public Reader getContentReader() {
		String content = getContentString();
		Reader result = null;
		if(content != null){
			result = new StringReader(content);
		}        
		return result;		
	}

	public String getMetadata(String metadataname) {
		return (String) metadata.get(metadataname);
	}
}
