/*
 * Reader whose document comes from transform() inherited from AbstractSmooksAdapter; the filter is
 * ignored and any exception is wrapped in TransformException.
 */
package com.rentedex.v3x.dee.adapter;

import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.Filter;
import com.rentedex.v3x.dee.Reader;
import com.rentedex.v3x.dee.TransformException;

public class SmooksReader extends AbstractSmooksAdapter implements Reader {

    public Document execute() throws TransformException {
        return execute(null);
    }

    public Document execute(Filter filter) throws TransformException {
        try {
            return transform();
        } catch (Exception e) {
            throw new TransformException(e);
        }
    }

}
