package com.rentedex.ctp.common.encrypt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

import com.rentedex.ctp.common.constants.SystemProperties;

/**
 * The coder of the stored files: the setting {@value #VERSION_KEY} names how files are encrypted
 * on disk ("no", the default, keeps them as they are). Only "no" has a coder here; a file stored
 * under another version cannot be written or read.
 */
public class CoderFactory {

	public static final String VERSION_KEY = "file.encrypt.version";

	private static final String PLAIN = "no";

	private static final CoderFactory instance = new CoderFactory();

	public static CoderFactory getInstance() {
		return instance;
	}

	public String getEncryptVersion() {
		return SystemProperties.getInstance().getProperty(VERSION_KEY, PLAIN);
	}

	private void checkPlain(String version) throws IOException {
		if (!PLAIN.equals(version)) {
			throw new IOException("no coder for the file encryption version " + version);
		}
	}

	/** Writes an uploaded file as the version stores it. */
	public void upload(InputStream in, OutputStream out, String encryptVersion) throws IOException {
		checkPlain(encryptVersion);
		try {
			IOUtils.copy(in, out);
		} finally {
			out.close();
		}
	}

	/** Reads a stored file back as it was uploaded. */
	public void download(InputStream in, OutputStream out) throws IOException {
		checkPlain(getEncryptVersion());
		try {
			IOUtils.copy(in, out);
		} finally {
			in.close();
			out.close();
		}
	}

	/** The text of a stored text file (UTF-8). */
	public String download(byte[] stored) throws IOException {
		checkPlain(getEncryptVersion());
		return new String(stored, StandardCharsets.UTF_8);
	}

	/** The path of a readable copy of a stored file: the file itself, as files are kept plain. */
	public String decryptFileToTemp(String path) throws IOException {
		checkPlain(getEncryptVersion());
		return path;
	}
}
