/*
 * Builds DeeExceptions from an error enum. Every variant goes through build, which fixes the
 * message layout. The throwDeeException variants throw the result, while createBaseDeeException
 * returns it unthrown.
 */
package com.rentedex.v3x.dee.util;

import com.rentedex.v3x.dee.exception.DeeException;
import com.rentedex.v3x.dee.exception.ServiceExceptionEnumInterface;

/**
 * 按错误枚举抛出DeeException。消息为"[类型编码+错误编码]错误说明"，附加说明可带格式参数。
 */
public class DeeExceptionUtils {

	public static void throwDeeException(ServiceExceptionEnumInterface error) throws DeeException {
		throw build(error, null, null);
	}

	public static void throwDeeException(ServiceExceptionEnumInterface error, Throwable cause)
			throws DeeException {
		throw build(error, cause, null);
	}

	public static void throwDeeException(ServiceExceptionEnumInterface error, String format,
			Object... args) throws DeeException {
		// With no args the text is used as it stands, so a text containing % is not passed to
		// String.format unless arguments are given.
		throw build(error, null, args.length == 0 ? format : String.format(format, args));
	}

	public static void throwDeeException(ServiceExceptionEnumInterface error, Throwable cause,
			String format, Object... args) throws DeeException {
		throw build(error, cause, args.length == 0 ? format : String.format(format, args));
	}

	/** 构造而不抛出，由调用者决定 */
	public static DeeException createBaseDeeException(ServiceExceptionEnumInterface error, String format,
			Object... args) {
		return build(error, null, args.length == 0 ? format : String.format(format, args));
	}

	private static DeeException build(ServiceExceptionEnumInterface error, Throwable cause, String detail) {
		// The bracketed number is the type code plus the error code, with a missing type counting
		// as zero. For example, if the type code were 1000, error 1001 would print [2001].
		int type = error.getType() == null ? 0 : error.getType().getCode();
		StringBuilder msg = new StringBuilder("[").append(type + error.getCode()).append("]")
				.append(error.getMessage());
		if (detail != null) {
			msg.append("：").append(detail);
		}
		// The cause's localized message follows a semicolon; a cause without a message appends the
		// text null.
		if (cause != null) {
			msg.append("；").append(cause.getLocalizedMessage());
		}
		return new DeeException(error, msg.toString(), cause);
	}
}
