/*
 * Stand-in for the school platform's services, which can't be had: a small HTTP server on
 * 127.0.0.1 that answers from a data folder written by whoever runs it. It computes nothing.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers a request METHOD /some/path with the file data/METHOD/some/path, or else
 * data/METHOD/some/path.json (the query is not part of the name); with no such file, a 404 answer.
 * A multipart POST is an upload: its file is kept as data/uploads/NAME, served back by GET
 * /uploads/NAME, and the answer is {"code":200,"msg":"success","data":"<that URL>"}. Every request
 * is appended to data/requests.log as one line: method, path, query and body, tab-separated.
 */
public class StandInServer {
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final HttpServer server;
    private final File dataDir;

    private StandInServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on the port (0 picks a free one) with the data folder. */
    public static StandInServer start(int port, File dataDir) throws IOException {
        return new StandInServer(port, dataDir);
    }

    /** Arguments: port and data folder. Serves until stopped. */
    public static void main(String[] args) throws IOException {
        StandInServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("stand-in server on " + server.address() + ", data " + new File(args[1]).getAbsolutePath());
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            boolean upload = "POST".equals(method) && contentType != null && contentType.startsWith("multipart/form-data");
            log(method, path, query, upload ? "(upload of " + body.length + " bytes)" : new String(body, StandardCharsets.UTF_8));
            if (upload) {
                String url = keepUpload(body, contentType);
                answer(exchange, 200, ("{\"code\":200,\"msg\":\"success\",\"data\":\"" + url + "\"}").getBytes(StandardCharsets.UTF_8));
                return;
            }
            File file = "GET".equals(method) && path.startsWith("/uploads/") ? new File(dataDir, path)
                    : new File(new File(dataDir, method), path);
            if (!file.isFile()) {
                file = new File(file.getPath() + ".json");
            }
            if (!file.isFile() || !file.getCanonicalPath().startsWith(dataDir.getCanonicalPath())) {
                answer(exchange, 404, ("{\"code\":404,\"msg\":\"no data for " + method + " " + path + "\"}").getBytes(StandardCharsets.UTF_8));
                return;
            }
            answer(exchange, 200, Files.readAllBytes(file.toPath()));
        } finally {
            exchange.close();
        }
    }

    /** Keeps the first file part of a multipart body; returns the URL it is served back at. */
    private String keepUpload(byte[] body, String contentType) throws IOException {
        byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int headerEnd = text.indexOf("\r\n\r\n") + 4;
        Matcher name = FILE_NAME.matcher(text.substring(0, headerEnd));
        String fileName = System.currentTimeMillis() + "-" + (name.find() ? new File(name.group(1)).getName() : "upload");
        int end = text.indexOf("\r\n" + new String(boundary, StandardCharsets.ISO_8859_1), headerEnd);
        File uploads = new File(dataDir, "uploads");
        uploads.mkdirs();
        try (OutputStream out = Files.newOutputStream(new File(uploads, fileName).toPath())) {
            out.write(body, headerEnd, end - headerEnd);
        }
        return address() + "/uploads/" + fileName;
    }

    private synchronized void log(String method, String path, String query, String body) throws IOException {
        String line = String.join("\t", method, path, query == null ? "" : query, body.replace("\n", "\\n")) + "\n";
        try (Writer writer = Files.newBufferedWriter(new File(dataDir, "requests.log").toPath(), StandardCharsets.UTF_8,
                java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND)) {
            writer.write(line);
        }
    }

    private static void answer(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", bytes.length > 0 && bytes[0] == '{' || bytes.length > 0 && bytes[0] == '[' ? "application/json; charset=utf-8" : "application/octet-stream");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
