package com.rentedex.v3x.common.parser;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pdfbox.cos.COSDocument;
import org.pdfbox.pdfparser.PDFParser;
import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.util.PDFTextStripper;

/**
 * Extracts plain text from a PDF stream with PDFBox. Every failure is logged as a warning and
 * yields null, not an exception.
 */
public class PDFDocumentHandler {
    private static final Log log = LogFactory.getLog(PDFDocumentHandler.class);

    /**
     * This method processes the given PDF stream and returns its text
     * @param is
     * @return the document text, or null if it cannot be extracted
     */
    public String getDocument(InputStream is) {
        COSDocument cosDoc = null;
        String docText = null;
        // The COS document is closed in finally even when text stripping fails, so it is released
        // on every path.
        try {            
            cosDoc = parseDocument(is);
            PDFTextStripper stripper = new PDFTextStripper();
            docText = stripper.getText(new PDDocument(cosDoc));
        } catch(IOException e) {
            log.warn("文档中存在不兼容的内容，对该文档不创建索引(" + e.getMessage() +"),忽略");
        } catch(Exception e) {
            log.warn("error in get text(" + e.getMessage() +"),忽略");
        } catch(Throwable e) {
            log.warn("PDF 文档内容不能解析(" + e.getMessage() +"),忽略");
        } finally {
            closeCOSDocument(cosDoc);
        }
        
        return docText;
    }    
       
    /**
     * This will parse the document and populate the COS document tree.
     *
     * @param is The stream of the PDF document to parse.
     * @throws IOException If there is an error parsing the document.
     */    
    private static COSDocument parseDocument(InputStream is) throws IOException {
        PDFParser parser = new PDFParser(is);
        // parse must run before getDocument, which returns the parsed tree.
        parser.parse();
        
        return parser.getDocument();
    } 

    /**
     * This will close a COS document
     * @param cosDoc
     */
    private void closeCOSDocument(COSDocument cosDoc){
        if(cosDoc != null){
            try {
                cosDoc.close();
            } catch (IOException e) {
                ;
            }
        }
    }
    
    /**
     * This will close a PD document
     * @param pdDoc
     */
    private void closePDDocument(PDDocument pdDoc){
        if ( pdDoc != null ) {
            try {
                pdDoc.close();
            } catch (IOException e) {
                ;
            }
        }     
    }
}
