// Stand-in for the app's backend: a minimal HTTP/1.1 server on a plain ServerSocket (keeps response header names as written,
// e.g. "token-name", which the app compares case-sensitively; the JDK's HttpServer would send "Token-name").
package stub.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class Http {

    interface Handler {
        void handle(Exchange ex) throws IOException;
    }

    /** One request and its answer. */
    static final class Exchange {
        String method;
        String target;
        /** Request headers, names in lower case (first value kept). */
        final Map<String, String> headers = new LinkedHashMap<>();
        byte[] body = new byte[0];
        int code = 200;
        /** Response headers, names sent exactly as put. */
        final Map<String, String> responseHeaders = new LinkedHashMap<>();
        byte[] responseBody;
    }

    private final ServerSocket server;
    private final ExecutorService pool;
    private final Handler handler;
    private volatile boolean running = true;

    Http(String host, int port, Handler handler) throws IOException {
        this.server = new ServerSocket(port, 50, InetAddress.getByName(host));
        this.handler = handler;
        this.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server-conn");
            t.setDaemon(true);
            return t;
        });
    }

    void start() {
        Thread t = new Thread(() -> {
            while (running) {
                try {
                    Socket s = server.accept();
                    pool.execute(() -> serve(s));
                } catch (IOException e) {
                    if (running) {
                        e.printStackTrace();
                    }
                }
            }
        }, "stub-server-accept");
        t.setDaemon(true);
        t.start();
    }

    void stop() {
        running = false;
        try {
            server.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        pool.shutdownNow();
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            socket.setSoTimeout(30_000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (running) {
                Exchange ex = new Exchange();
                String requestLine = line(in);
                if (requestLine == null) {
                    return;
                }
                if (requestLine.isEmpty()) {
                    continue;
                }
                String[] parts = requestLine.split(" ");
                if (parts.length < 3) {
                    return;
                }
                ex.method = parts[0].toUpperCase(Locale.ROOT);
                ex.target = parts[1];
                boolean http10 = parts[2].equals("HTTP/1.0");
                String h;
                while ((h = line(in)) != null && !h.isEmpty()) {
                    int c = h.indexOf(':');
                    if (c > 0) {
                        ex.headers.putIfAbsent(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
                    }
                }
                if ("100-continue".equalsIgnoreCase(ex.headers.get("expect"))) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                }
                ex.body = body(in, ex.headers);
                try {
                    handler.handle(ex);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    ex.code = 500;
                    ex.responseBody = e.toString().getBytes(StandardCharsets.UTF_8);
                }
                String conn = ex.headers.get("connection");
                boolean close = http10 ? !"keep-alive".equalsIgnoreCase(conn) : "close".equalsIgnoreCase(conn);
                respond(out, ex, close);
                if (close) {
                    return;
                }
            }
        } catch (SocketTimeoutException | SocketException e) {
            // client went away or idled out
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void respond(OutputStream out, Exchange ex, boolean close) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("HTTP/1.1 ").append(ex.code).append(' ').append(reason(ex.code)).append("\r\n");
        sb.append("Date: ").append(DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC))).append("\r\n");
        for (Map.Entry<String, String> e : ex.responseHeaders.entrySet()) {
            if (!e.getKey().equalsIgnoreCase("Content-Length")) {
                sb.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
            }
        }
        byte[] body = ex.responseBody == null ? new byte[0] : ex.responseBody;
        if (ex.code != 204 && ex.code != 304) {
            sb.append("Content-Length: ").append(body.length).append("\r\n");
        }
        if (close) {
            sb.append("Connection: close\r\n");
        }
        sb.append("\r\n");
        out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        if (!"HEAD".equals(ex.method) && ex.code != 204 && ex.code != 304) {
            out.write(body);
        }
        out.flush();
    }

    private static String reason(int code) {
        switch (code) {
            case 200: return "OK";
            case 204: return "No Content";
            case 400: return "Bad Request";
            case 404: return "Not Found";
            case 500: return "Internal Server Error";
            default: return "Status";
        }
    }

    /** One CRLF- (or LF-) ended line, null at end of stream. */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            if (b == '\n') {
                break;
            }
            if (b != '\r') {
                bo.write(b);
            }
        }
        if (b == -1 && bo.size() == 0) {
            return null;
        }
        return new String(bo.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] body(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            while (true) {
                String size = line(in);
                if (size == null) {
                    break;
                }
                int semi = size.indexOf(';');
                int n = Integer.parseInt((semi < 0 ? size : size.substring(0, semi)).trim(), 16);
                if (n == 0) {
                    String trailer;
                    while ((trailer = line(in)) != null && !trailer.isEmpty()) {
                        // trailers ignored
                    }
                    break;
                }
                copy(in, bo, n);
                line(in);
            }
        } else if (headers.containsKey("content-length")) {
            copy(in, bo, Long.parseLong(headers.get("content-length")));
        }
        return bo.toByteArray();
    }

    private static void copy(InputStream in, ByteArrayOutputStream bo, long n) throws IOException {
        byte[] buf = new byte[8192];
        while (n > 0) {
            int r = in.read(buf, 0, (int) Math.min(buf.length, n));
            if (r < 0) {
                throw new IOException("body cut short");
            }
            bo.write(buf, 0, r);
            n -= r;
        }
    }
}
