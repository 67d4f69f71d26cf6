package com.rentedex.v3x.dee.util;

import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.Parameters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

/**
 * 文档和参数的Java序列化，用于web服务和消息队列传输。
 */
public class SerializationUtil {

	public static byte[] doc2bytes(Document doc) throws IOException {
		return toBytes(doc);
	}

	public static Document byte2doc(byte[] bytes) throws IOException, ClassNotFoundException {
		return (Document) fromBytes(bytes);
	}

	public static Parameters bytes2param(byte[] bytes) throws IOException, ClassNotFoundException {
		return (Parameters) fromBytes(bytes);
	}

	private static byte[] toBytes(Object o) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bos);
		out.writeObject(o);
		out.close();
		return bos.toByteArray();
	}

	/**
	 * The bytes come from a web service caller or the message queue, so only the classes a document and
	 * its parameters are made of are read: the engine's own, java.lang, java.util, java.math and java.sql
	 * classes (the values JDBC reads) and their arrays; any other class fails with InvalidClassException.
	 */
	private static Object fromBytes(byte[] bytes) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes)) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String name = desc.getName().replaceFirst("^\\[+L(.*);$", "$1");
				if (!name.matches("\\[+[ZBCSIJFD]|java\\.(lang|util|math|sql)\\.[^.]+|com\\.rentedex\\.v3x\\.dee\\..+")) {
					throw new InvalidClassException(desc.getName(), "not a DEE class");
				}
				return super.resolveClass(desc);
			}
		};
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}
}
