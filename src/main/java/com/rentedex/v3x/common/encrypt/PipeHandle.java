package com.rentedex.v3x.common.encrypt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies an input stream into an output stream (the writing end of a pipe) on its own thread,
 * then closes both.
 */
public class PipeHandle implements Runnable {

    private final InputStream in;

    private final OutputStream out;

    public PipeHandle(InputStream in, OutputStream out) {
        this.in = in;
        this.out = out;
    }

    public void run() {
        byte[] buf = new byte[8192];
        try {
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.flush();
        } catch (IOException e) {
            // the reading end stopped early
        } finally {
            try { in.close(); } catch (IOException e) { }
            try { out.close(); } catch (IOException e) { }
        }
    }
}
