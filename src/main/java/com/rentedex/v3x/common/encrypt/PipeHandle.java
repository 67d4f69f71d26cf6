package com.rentedex.v3x.common.encrypt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies an input stream into an output stream (the writing end of a pipe) on its own thread,
 * then closes both. If the copy fails after a part was written, the output is left open so that
 * the reading end of the pipe reports an error instead of a clean end of stream (a pipe that was
 * never written to would make the reader wait for ever, so it is closed).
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
        boolean copied = false, written = false;
        try {
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                written = true;
            }
            out.flush();
            copied = true;
        } catch (IOException e) {
            // the reading end stopped early
        } finally {
            try { in.close(); } catch (IOException e) { }
            if (copied || !written) {
                try { out.close(); } catch (IOException e) { }
            }
        }
    }
}
