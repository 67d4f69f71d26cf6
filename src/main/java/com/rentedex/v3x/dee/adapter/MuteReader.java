/*
 * Reader that ignores its source and any filter, returning a fresh document made by
 * TransformFactory's newDocument with the string "null".
 */
package com.rentedex.v3x.dee.adapter;

import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.Filter;
import com.rentedex.v3x.dee.Reader;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.TransformFactory;

public class MuteReader implements Reader {

    public Document execute() throws TransformException {
        return TransformFactory.getInstance().newDocument("null");
    }

    public Document execute(Filter filter) throws TransformException {
        return execute();
    }
}
