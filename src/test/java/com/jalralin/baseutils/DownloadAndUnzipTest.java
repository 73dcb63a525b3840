package com.jalralin.baseutils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalralin.baseutils.utils.ZipUtils;
import com.jalralin.baseutils.utils.download.FileDownloader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The store's pack download: fetch to a file, then unpack it beside itself. */
@RunWith(RobolectricTestRunner.class)
public class DownloadAndUnzipTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;
    private String base;
    private final byte[] pack = zip("stickers/a.png", "A", "config.json", "{}");

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pack.zip", exchange -> {
            exchange.sendResponseHeaders(200, pack.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(pack);
            }
        });
        server.createContext("/missing.zip", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void downloadWritesTheFileAndUnzipUnpacksIt() throws Exception {
        File target = new File(tmp.getRoot(), "pack/pack.zip");
        target.getParentFile().mkdirs();
        Recorder recorder = new Recorder();

        new FileDownloader(base + "/pack.zip", target.getPath(), recorder).run();

        assertNull(recorder.failure);
        assertEquals(target, recorder.result);
        assertEquals(Integer.valueOf(100), recorder.progress.get(recorder.progress.size() - 1));
        assertArrayEquals(pack, Files.readAllBytes(target.toPath()));
        assertTrue(ZipUtils.unzip(target, target.getParentFile()));
        assertEquals("A", new String(Files.readAllBytes(new File(target.getParentFile(), "stickers/a.png").toPath()),
                StandardCharsets.UTF_8));
    }

    @Test
    public void failedDownloadReportsFailureAndLeavesNoFile() {
        File target = new File(tmp.getRoot(), "missing.zip");
        Recorder recorder = new Recorder();

        new FileDownloader(base + "/missing.zip", target.getPath(), recorder).run();

        assertNotNull(recorder.failure);
        assertNull(recorder.result);
        assertEquals(0, tmp.getRoot().list().length);
    }

    @Test
    public void unzipOfADamagedArchiveFails() throws Exception {
        File broken = tmp.newFile("broken.zip");
        try (OutputStream out = new FileOutputStream(broken)) {
            out.write(pack, 0, pack.length / 2);
        }
        assertFalse(ZipUtils.unzip(broken, tmp.newFolder("out")));
    }

    private static byte[] zip(String... namesAndTexts) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(bytes)) {
                for (int i = 0; i < namesAndTexts.length; i += 2) {
                    out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                    out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                    out.closeEntry();
                }
            }
            return bytes.toByteArray();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static class Recorder implements FileDownloader.FileDownloadListener {
        Object result;
        Exception failure;
        final List<Integer> progress = new ArrayList<>();

        @Override
        public void onSuccess(Object result) {
            this.result = result;
        }

        @Override
        public void onProgress(int percent) {
            progress.add(percent);
        }

        @Override
        public void onFailure(Exception e) {
            failure = e;
        }
    }
}
