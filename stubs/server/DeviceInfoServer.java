/*
 * Stand-in for the device-info tracking server, which cannot be had here. A small HTTP server on
 * this machine (127.0.0.1, a free port) that takes the app's device-info upload
 * (POST deviceInfo/insertDeviceInfo, multipart form with a "data" field) and keeps each upload.
 * Point the device_info_server setting (DeviceInfoApi.baseUrl) at url() to use it.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceInfoServer {
    private final HttpServer server;
    private final List<String> uploads = new ArrayList<>();

    public DeviceInfoServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/deviceInfo/insertDeviceInfo", this::insert);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The "data" fields received so far, oldest first. */
    public List<String> uploads() {
        synchronized (uploads) {
            return new ArrayList<>(uploads);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void insert(HttpExchange exchange) throws IOException {
        String data = null;
        if ("POST".equals(exchange.getRequestMethod())) {
            data = formField(exchange.getRequestHeaders().getFirst("Content-Type"),
                    readAll(exchange.getRequestBody()), "data");
        }
        int status = data == null ? 400 : 200;
        if (data != null) {
            synchronized (uploads) {
                uploads.add(data);
            }
        }
        byte[] answer = (status == 200 ? "{\"code\":0}" : "{\"code\":1}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** The value of one field of a multipart/form-data body, or null. */
    static String formField(String contentType, String body, String name) {
        if (contentType == null) {
            return null;
        }
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!boundary.find()) {
            return null;
        }
        for (String part : body.split("--" + Pattern.quote(boundary.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0 || !part.substring(0, split).contains("name=\"" + name + "\"")) {
                continue;
            }
            String value = part.substring(split + 4);
            return value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value;
        }
        return null;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) != -1; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }
}
