/*
 * Checked exception for parser errors that carries only a message.
 */
package com.rentedex.v3x.common.parser;

public class FileParserException extends Exception {
    
    public FileParserException(String message){
        super(message);
    }
}
