/*
 * Adds a message body to the inherited header: writing emits the header and then the body object
 * if one is set, and loading reads the header and then keeps the stream so the body can be read
 * from it afterwards.
 */
package com.rentedex.v3x.plugin.gccp.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AbstractProtocol extends ProtocolHeader  implements  TransmissionAble
{


    public AbstractProtocol()
    {
        this(null);
    }
    
    public AbstractProtocol(String charSet)
    {
        super(charSet);

    }

    protected WriteOutputStreamAble dataObject;

    protected WriteOutputStreamAble getDataObject()
    {
        return dataObject;
    }

    protected void setDataObject(WriteOutputStreamAble dataObject)
    {
        this.dataObject = dataObject;
    }

    protected InputStream dataInputStream;

    protected InputStream getDataInputStream()
    {
        return dataInputStream;
    }


    protected void writeData(OutputStream os) throws IOException
    {
        if (this.dataObject != null)
        {
            this.dataObject.writeToOutputStream(os);
        }
    }


    @Override
    public void writeToOutputStream(OutputStream os) throws IOException
    {
        // The header goes out first so the body bytes follow it on the same stream.
        super.writeToOutputStream(os);
        writeData(os);
    }


    @Override
    public void loadInputStream(InputStream is) throws IOException
    {
        super.loadInputStream(is);
        // The stream is only stored here, not read further, so the bytes after the header stay
        // available through getDataInputStream.
        this.dataInputStream = is;

    }


}
