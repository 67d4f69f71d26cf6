package com.rentedex.ctp.common.encrypt;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * The coder of the files that the file manager keeps. Files are kept as they came (encrypt version
 * "no"), so an upload or a download copies the bytes and a decrypted copy is a plain copy.
 */
public class CoderFactory {

    /** The encrypt version under which files are kept as they came. */
    public static final String NO_ENCRYPT = "no";

    private static final CoderFactory instance = new CoderFactory();

    public static CoderFactory getInstance() {
        return instance;
    }

    /** The version that new files are written with. */
    public String getEncryptVersion() {
        return NO_ENCRYPT;
    }

    /** Writes what in holds to out as a file of the given version. */
    public void upload(InputStream in, OutputStream out, String encryptVersion) throws IOException {
        IOUtils.copy(in, out);
        out.flush();
    }

    /** Writes the plain content of a kept file to out. */
    public void download(InputStream in, OutputStream out) throws IOException {
        IOUtils.copy(in, out);
        out.flush();
    }

    /** The plain text of a kept file's bytes. */
    public String download(byte[] content) {
        return new String(content);
    }

    /** A plain copy of the kept file in the temp folder; its path. */
    public String decryptFileToTemp(String path) throws IOException {
        File copy = File.createTempFile("decrypt", null);
        FileUtils.copyFile(new File(path), copy);
        return copy.getPath();
    }
}
