/*
 * Extracts plain text from an RTF file with Swing's RTFEditorKit. setFile records the file and
 * uses its name as the title. getContentString reads the whole file again on every call: the bytes
 * go into a piped stream filled by a PipeHandle on a separate thread, while the kit parses from
 * the other end into a DefaultStyledDocument. getContentReader just wraps that string. On any
 * failure the error is logged and an empty string is returned.
 */
package com.rentedex.v3x.common.parser;

import com.rentedex.v3x.common.encrypt.PipeHandle;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.Hashtable;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RTFFileParser implements IFileParser {

    private static final Log log = LogFactory.getLog(RTFFileParser.class);

    private File file;
    
    private String title;
    
    private Hashtable metadata;
    
    public RTFFileParser(){
        //empty
    }
    
    public RTFFileParser(File file){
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
        // Stays empty if opening, piping or parsing throws, including when setFile was never
        // called and file is null.
        String result = "";

        RTFEditorKit rtfParser = new RTFEditorKit();   
        DefaultStyledDocument document = new DefaultStyledDocument();  

        InputStream is = null; 
        PipedInputStream pin = null;
        try { 
            is = new FileInputStream(file); 

            // the file is fed through a pipe by a separate thread
            pin = new PipedInputStream();   
            PipedOutputStream pout = new PipedOutputStream(pin);   
            PipeHandle pddf = new PipeHandle(is, pout); 
            Thread transThread = new Thread(pddf);   
            transThread.start(); 
            rtfParser.read(new InputStreamReader(pin), document, 0);  
            // Parsing started at offset 0 of a fresh, empty document, so getText from 0 to
            // getLength returns exactly the file's text.
            result = document.getText(0, document.getLength()); 
        } catch(Exception e) { 
            log.error("", e);
        } finally {
            // The pipe's read end and the file stream are closed here.
            if(pin != null) {
                try {
                    pin.close();
                } catch(Exception e) {

                }
            }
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
        String content = getContentString();
        Reader result = null;
        if(content != null){
            result = new StringReader(content);
        }        
        return result;
    }
    
    public String getMetadata(String metadataname){
        return (String) metadata.get(metadataname);
    }
    /**
     * Manual check that parses one fixed file and prints its text to standard output.
     */
    public static void main(String[] args){
        RTFFileParser rtf =new RTFFileParser(new File("D:/bureau/indexfile/company.rtf"));
        System.out.println("jdoe debug:" +rtf.getContentString());
    }
}
