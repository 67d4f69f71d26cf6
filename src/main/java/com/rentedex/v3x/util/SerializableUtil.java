/*
 * Uses standard Java serialization. getBytes writes one object into a byte array. getObject reads
 * one object back and closes the given stream together with its wrapper.
 */
package com.rentedex.v3x.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Java serialization of an object to bytes and back from a stream.
 */
public class SerializableUtil {

    public static byte[] getBytes(Serializable o) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(o);
        // Closing flushes the object stream's buffer into the byte array before it is read.
        out.close();
        return bytes.toByteArray();
    }

    public static Object getObject(InputStream in) throws IOException, ClassNotFoundException {
        ObjectInputStream oin = new ObjectInputStream(in);
        try {
            return oin.readObject();
        } finally {
            oin.close();
        }
    }
}
