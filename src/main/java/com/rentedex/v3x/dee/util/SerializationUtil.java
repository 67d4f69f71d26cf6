package com.rentedex.v3x.dee.util;

import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.Parameters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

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

	private static Object fromBytes(byte[] bytes) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}
}
