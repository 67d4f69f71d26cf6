/*
 * Eager singleton entry point whose private constructor blocks outside instantiation;
 * getDocumentFactory hands out the DocumentManager instance as the DocumentFactory.
 */
package com.rentedex.v3x.services;

import com.rentedex.v3x.services.document.DocumentFactory;
import com.rentedex.v3x.services.document.impl.DocumentManager;

/**
 * <p>Title: V3XAPI</p>
 * <p>Description: 对外API入口</p>
 */
public class V3xAPI {
    
    private V3xAPI(){}
    
    private static final V3xAPI INSTANCE = new V3xAPI();
    public static final V3xAPI getInstance(){
        return INSTANCE;
    }
    
    public DocumentFactory getDocumentFactory(){
        return DocumentManager.getInstance();
    }
}
