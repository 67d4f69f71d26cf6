/*
 * Exposes one lazily created instance whose convertToHtml turns a source file into a target file
 * through a convertor borrowed from ConvertorPool, and returns the convertor's numeric result as
 * an int.
 */
package com.rentedex.ctp.office;

public class ConvertService  {
    private static ConvertService instance = null;

    private ConvertService() {
    };
    
    public static ConvertService getInstance() {
        if (instance == null) {
            synchronized (ConvertService.class) {
                if (instance == null) {
                    instance = new ConvertService();
                }
            }
        }
        return instance;
    }
   
    public int convertToHtml(String sourceFileName,String targetFileName)
    {
        ConvertorPool.ConvertorObject convertobj = ConvertorPool.getInstance().getConvertor();
        String result;
        try {
            convertobj.convertor.setAcceptTracks(true);
            result = String.valueOf(convertobj.convertor.convertMStoHTML(sourceFileName,targetFileName));
        } finally {
            // Returning the convertor in finally puts it back in the pool even when the conversion
            // throws.
            ConvertorPool.getInstance().returnConvertor(convertobj);
        }
        
        return Integer.parseInt(result) ;
    }

}
