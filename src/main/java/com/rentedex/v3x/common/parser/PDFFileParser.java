/*
 * Extracts plain text from a PDF with PDFBox. setFile stores the file, uses its name as the title
 * and starts an empty metadata table; the four-argument form also stores the password and page
 * bounds. getContentString then loads the document, decrypts it if needed, strips the chosen pages
 * and closes it, and getContentReader wraps that string. setFile must run before any content call.
 */
package com.rentedex.v3x.common.parser;

import java.io.File;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Hashtable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pdfbox.exceptions.InvalidPasswordException;
import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.util.PDFTextStripper;

/**
 * PDFBox-based extractor. The password and page range apply only when they are set through the
 * four-argument setFile.
 */
public class PDFFileParser implements IFileParser {

    private static final Log log = LogFactory.getLog(PDFFileParser.class);

    private File file;
    
    private String title;
    
    private Hashtable metadata;
    
    /**
     * Defaults are an empty password and 0 for both page bounds, where 0 means no limit.
     */
    private String password  = "";
    private int startPage = 0;
    private int endPage = 0;
    
    public PDFFileParser(){
        //empty
    }
    
    public PDFFileParser(File file){
        setFile(file);
    }
    
    public PDFFileParser(File file, String password,int startpage,int endpage){
        setFile(file,password,startpage,endpage);       
    }   
    
    /**
     * The password and page bounds are not reset here, so values from an earlier four-argument
     * call still apply.
     */
    public void setFile(File file){
        this.file = file;
        this.title = file.getName();
        metadata =  new Hashtable();
    }
    
    public void setFile(File file, String password,int startpage,int endpage){
        this.file = file;
        this.title = file.getName();
        this.password = password;
        startPage = startpage;
        endPage = endpage;
        metadata =  new Hashtable();    
    }
    
    public String getTitle(){
        return title;
    }
        
    public String getContentString(){
        String result = "";
        PDDocument document =null;
        try{
        	PDFTextStripper stripper = new PDFTextStripper();
        	StringWriter output =new StringWriter();
            // The file is loaded again on every call, so each content request reads the whole PDF
            // anew.
            document = PDDocument.load(file);  
            // Decryption uses the stored password. A wrong password is only logged, and extraction
            // still goes on.
            if( document.isEncrypted()  ) {
                try {
                    document.decrypt(password);
                } catch( InvalidPasswordException e ) {
                    log.error(e.getMessage(),e);
                }
            }
            // 0 means no page limit
            if (startPage != 0){
                // For example, bounds 3 and 0 give the text from page 3 through the last page.
                stripper.setStartPage(startPage);
            }
            if (endPage != 0){
                stripper.setEndPage(endPage);
            }
            // Any failure leaves result as the empty string, not null.
            stripper.writeText( document, output );
            result = output.toString();
            output.close();
        }catch(Exception e){
            log.error(e.getMessage(),e);
        }finally{
            // The document is closed even when stripping fails; a close failure is only logged.
            if (document != null){
                try{
                    document.close();
                }catch(Exception e){
                    log.error(e.getMessage(),e);
                }
            }
        }       
        return result;
    }

    public Reader getContentReader(){
        Reader result = null;
        try{
            // getContentString returns at least the empty string, so this reader is created even
            // when extraction failed.
            result = new StringReader(getContentString());
        }catch(Exception e){
            log.error(e.getMessage(),e);
        }       
        return result;
    }
    
    /**
     * Nothing in this class adds entries, so lookups find nothing, and before any setFile the
     * table is null.
     */
    public String getMetadata(String metadataname){
        return (String) metadata.get(metadataname);
    }
}
