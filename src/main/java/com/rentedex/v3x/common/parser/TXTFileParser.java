/*
 * Reads a text file under the IFileParser contract. setFile stores the file and uses its name as
 * the title. getContentString decodes the whole file through CoderFactory on each call, and
 * getContentReader opens the file directly.
 */
package com.rentedex.v3x.common.parser;

import com.rentedex.ctp.common.encrypt.CoderFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.Reader;
import java.util.Hashtable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TXTFileParser implements IFileParser {

    private static final Log log = LogFactory.getLog(TXTFileParser.class);

    private File file;
    
    private String title;
    
    private Hashtable metadata;
    
    public TXTFileParser(){
        //empty
    }
    
    public TXTFileParser(File file){
        setFile(file);
    }

    public void setFile(File file){
        this.file = file;
        this.title = file.getName();
        metadata =  new Hashtable();
    }
    
    public String getTitle(){
        return title;
    }
        
    public String getContentString(){
        String result = "";
        
        InputStream is = null;        
        try{
            is = new FileInputStream(file);
            // One read into an array sized from file.length(); on any failure the result stays
            // empty and the error is logged.
            byte[] byteValues = new byte[(int)file.length()];
            is.read(byteValues);
            // Closing here and again in finally is harmless, as a second close on a
            // FileInputStream does nothing.
            is.close();            
            String strContent = CoderFactory.getInstance().download(byteValues);
            result = strContent;
        }catch(Exception e){
            log.error("", e);
        } finally {
            if(is != null) {
                try {
                    is.close(); 
                } catch(Exception e) {
                }
            }
        }      

        return result;
    }

    public Reader getContentReader(){
        Reader result = null;
        try{
            // FileReader uses the platform default charset rather than CoderFactory, so its text
            // can differ from getContentString. The caller must close it, and null is returned if
            // opening fails.
            result = new FileReader(file);
        }catch(Exception e){
            log.error(e.getMessage(),e);
        }       
        return result;
    }
    
    public String getMetadata(String metadataname){
        return (String) metadata.get(metadataname);
    }
}
