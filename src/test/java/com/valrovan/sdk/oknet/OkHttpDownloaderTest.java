/*
 * Tests that ProgressDownloader resumes a partial file. A local JDK HttpServer serves the rest of
 * a 50000-byte array from the offset named in the Range header. The file starts out holding the
 * first 20000 bytes. download(20000) must send "bytes=20000-", report 30000 both as the content
 * length and as the final count, and leave the whole array on disk. A latch holds the test thread
 * until the listener sees the finish or an error.
 */
package com.valrovan.sdk.oknet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Resuming an update download: only the bytes after the breakpoint are fetched and written in place. */
public class OkHttpDownloaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void resumesFromBreakpointWithRange() throws Exception {
        final byte[] apk = new byte[50000];
        // Seed 3 keeps the content the same on every run.
        new Random(3).nextBytes(apk);
        final String[] range = new String[1];
        // Port 0 lets the system pick a free port, which is read back for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/u.apk", ex -> {
            // The header is kept so its exact form can be asserted later.
            range[0] = ex.getRequestHeaders().getFirst("Range");
            // Stripping non-digits turns "bytes=20000-" into 20000.
            int from = Integer.parseInt(range[0].replaceAll("\\D", ""));
            // The server answers 206 with only the remaining length: 50000 - 20000 = 30000.
            ex.sendResponseHeaders(206, apk.length - from);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(apk, from, apk.length - from);
            }
        });
        server.start();
        try {
            File dest = tmp.newFile("u.apk");
            // The first 20000 bytes are already on disk, as if an earlier download had been cut
            // off there.
            Files.write(dest.toPath(), Arrays.copyOf(apk, 20000));
            // result[0] takes the content length from onPreExecute, and result[1] takes the byte
            // count reported when the download finishes.
            final long[] result = new long[2];
            final CountDownLatch done = new CountDownLatch(1);
            new OkHttpDownloader.ProgressDownloader("http://127.0.0.1:" + server.getAddress().getPort() + "/u.apk", dest,
                    new OkHttpDownloader.ProgressListener() {
                        public void update(long bytesRead, boolean finished) {
                            if (finished) {
                                result[1] = bytesRead;
                                done.countDown();
                            }
                        }

                        public void onError(String msg) {
                            // An error releases the latch too, so the test fails on the assertions
                            // instead of hanging.
                            done.countDown();
                        }

                        public void onPreExecute(long contentLength) {
                            result[0] = contentLength;
                        }
                    }).download(20000);

            assertTrue(done.await(20, TimeUnit.SECONDS));
            assertEquals("bytes=20000-", range[0]);
            assertEquals(30000, result[0]);
            assertEquals(30000, result[1]);
            assertArrayEquals(apk, Files.readAllBytes(dest.toPath()));
        } finally {
            // The server is stopped even when an assertion fails.
            server.stop(0);
        }
    }
}
