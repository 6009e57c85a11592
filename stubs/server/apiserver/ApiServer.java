/*
 * Stand-in for the app's API server, which can't be had here: a small HTTP server on loopback with
 * the three endpoints the app calls and the update file. Users, the sign key and the current
 * version are in server.properties beside this folder.
 * Run: java -cp target/test-classes apiserver.ApiServer [port] [data file]
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

    /** The data file's settings; a test may change them while the server runs. */
    public final Properties data = new Properties();
    /** Each phone's RegId at its last login: that device is the one logged in. */
    private final Map<String, String> lastRegId = new ConcurrentHashMap<String, String>();
    private final File dir;
    private final HttpServer http;

    public ApiServer(int port, File dataFile) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data.load(reader);
        }
        dir = dataFile.getAbsoluteFile().getParentFile();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        http.start();
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs/server/server.properties"));
        System.out.println("API server on http://127.0.0.1:" + server.getPort() + "/");
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = "application/json; charset=utf-8";
        byte[] reply;
        if (path.equals("/api/AppBusiness/Login")) {
            reply = login(body).getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/api/AppBusiness/CheckLogin")) {
            reply = checkLogin(body).getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/yqOther/get_android_ver")) {
            reply = version(exchange.getRequestHeaders().getFirst("Host")).getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/" + data.getProperty("updateFile"))) {
            type = "application/vnd.android.package-archive";
            reply = Files.readAllBytes(new File(dir, data.getProperty("updateFile")).toPath());
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private String login(String body) {
        if (!signed(body)) {
            return error(1, "签名错误");
        }
        String phone = field(body, "phone");
        String pwd = data.getProperty("user." + phone);
        if (pwd == null) {
            return error(2, "用户不存在");
        }
        if (!pwd.equals(field(body, "pwd"))) {
            return error(3, "密码错误");
        }
        String regId = field(body, "regId");
        lastRegId.put(phone, regId);
        String record = data.getProperty("record." + phone);
        return "{\"Error\":0,\"Data\":[" + record.substring(0, record.lastIndexOf('}'))
                + ",\"RegId\":\"" + regId + "\"}]}";
    }

    /** LoginOut is true when the phone's last login came from another device than this one. */
    private String checkLogin(String body) {
        if (!signed(body)) {
            return error(1, "签名错误");
        }
        String last = lastRegId.get(field(body, "phone"));
        boolean loginOut = last != null && !last.equals(field(body, "regId"));
        return "{\"Error\":0,\"Data\":[{\"LoginOut\":" + loginOut + "}]}";
    }

    private String version(String host) {
        String version = data.getProperty("version");
        if (version == null) {
            return error(4, "没有版本信息");
        }
        return "{\"Error\":0,\"Data\":{\"Version\":\"" + version + "\",\"UpdateUrl\":\"http://" + host + "/"
                + data.getProperty("updateFile") + "\"}}";
    }

    /** The sign must be the MD5, in lower-case hex, of timestr followed by the shared key. */
    private boolean signed(String body) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            StringBuilder sign = new StringBuilder();
            byte[] digest = md5.digest((field(body, "timestr") + data.getProperty("signKey")).getBytes(StandardCharsets.UTF_8));
            for (byte b : digest) {
                sign.append(String.format("%02x", b));
            }
            return sign.toString().equals(field(body, "sign"));
        } catch (Exception e) {
            return false;
        }
    }

    private static String error(int code, String message) {
        return "{\"Error\":" + code + ",\"Message\":\"" + message + "\"}";
    }

    /** A string field of the request's flat JSON object, "" when absent. */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }
}
