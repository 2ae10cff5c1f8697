// Stand-in for the app's backend server, which can't be had: answers each module/action that the app
// posts as a form to /{module}/{action} with {"status": 1 or 0, "msg", "data"}, keeps its state while
// it runs, starts from seed.properties and serves the files in files/.
// Start it on this machine: java stubs/backend/BackendServer.java [port, 8080 by default]
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class BackendServer {
    private final Path dir;
    private final Properties seed = new Properties();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    /** the repair masters by repair id, each its fields by name */
    public final Map<String, Map<String, String>> masters = new TreeMap<>();
    /** the last verification code sent, by phone */
    public final Map<String, String> codes = new HashMap<>();
    /** "phone: content" of each feedback */
    public final List<String> feedbacks = new ArrayList<>();
    /** the last "latitude,longitude" sent, by repair id */
    public final Map<String, String> locations = new HashMap<>();

    public BackendServer(Path dir) throws IOException {
        this.dir = dir;
        try (Reader in = Files.newBufferedReader(dir.resolve("seed.properties"))) {
            seed.load(in);
        }
        for (String name : seed.stringPropertyNames()) {
            String[] parts = name.split("\\.", 3);
            if (parts[0].equals("master")) {
                Map<String, String> master = masters.computeIfAbsent(parts[1], id -> new HashMap<>());
                master.put("repair_id", parts[1]);
                master.put(parts[2], seed.getProperty(name));
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = new BackendServer(Paths.get("stubs/backend")).start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in on http://localhost:" + port + "/");
    }

    /** Starts serving on the loopback address; port 0 takes a free one. Returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        if (path.startsWith("files/") && Files.isRegularFile(dir.resolve(path))) {
            body = Files.readAllBytes(dir.resolve(path));
        } else {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] field = pair.split("=", 2);
                if (field.length == 2) {
                    form.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8), URLDecoder.decode(field[1], StandardCharsets.UTF_8));
                }
            }
            String files = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";
            body = answer(path, form, files).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized String answer(String call, Map<String, String> form, String files) {
        String phone = form.get("phone");
        Map<String, String> master = form.containsKey("Reid") ? masters.get(form.get("Reid")) : byPhone(phone);
        switch (call) {
            case "Repair/RepairLogin":
                master = byPhone(form.get("mobile"));
                if (master == null || !master.get("password").equals(form.get("password"))) {
                    return answer(0, "手机号或密码错误", null);
                }
                return answer(1, "登录成功", pick(master, files, "repair_id", "realname", "phone", "idcard", "gender", "avatar"));
            case "Repair/GetRepairInfo":
                if (master == null) {
                    return answer(0, "没有该师傅", null);
                }
                return answer(1, "", pick(master, files, "realname", "phone", "idcard", "storehouse_name", "star", "working_year", "avatar"));
            case "Cas/SendCode":
                if (master == null || !"forgotpassword".equals(form.get("type"))) {
                    return answer(0, "该手机号未注册", null);
                }
                codes.put(phone, String.format("%06d", random.nextInt(1000000)));
                System.out.println("SMS to " + phone + ": code " + codes.get(phone));
                return answer(1, "", null);
            case "Repair/RepairForgetPassword":
                if (master == null || !form.get("code").equals(codes.get(phone))) {
                    return answer(0, "验证码错误", null);
                }
                codes.remove(phone);
                master.put("password", form.get("password"));
                return answer(1, "", null);
            case "Repair/RepairChangePwd":
                if (master == null || !master.get("password").equals(form.get("oldpassword"))) {
                    return answer(0, "旧密码错误", null);
                }
                master.put("password", form.get("newpassword"));
                return answer(1, "", null);
            case "System/Feedback":
                feedbacks.add(phone + ": " + form.get("content"));
                System.out.println("feedback from " + feedbacks.get(feedbacks.size() - 1));
                return answer(1, "", null);
            case "System/H5":
                Map<String, String> pages = new TreeMap<>();
                pages.put("tel", seed.getProperty("tel"));
                for (String name : seed.stringPropertyNames()) {
                    if (name.startsWith("h5.")) {
                        pages.put(name.substring(3), seed.getProperty(name));
                    }
                }
                return answer(1, "", pages);
            case "Serve/Serve_an_UpdateServeLonLat":
                if (master == null) {
                    return answer(0, "没有该师傅", null);
                }
                locations.put(form.get("Reid"), form.get("lat") + "," + form.get("lon"));
                System.out.println("repair master " + form.get("Reid") + " at " + locations.get(form.get("Reid")));
                return answer(1, "", null);
            case "System/Version":
                Map<String, String> version = pick(seed, files, "version_code", "version_name");
                version.put("url", files + seed.getProperty("apk"));
                return answer(1, "", version);
            default:
                return answer(0, "未知接口 " + call, null);
        }
    }

    private Map<String, String> byPhone(String phone) {
        for (Map<String, String> master : masters.values()) {
            if (master.get("phone").equals(phone)) {
                return master;
            }
        }
        return null;
    }

    /** the named fields, with the avatar's file name made a URL */
    private static Map<String, String> pick(Map<?, ?> from, String files, String... names) {
        Map<String, String> data = new TreeMap<>();
        for (String name : names) {
            data.put(name, (name.equals("avatar") ? files : "") + from.get(name));
        }
        return data;
    }

    private static String answer(int status, String msg, Map<String, String> data) {
        StringBuilder json = new StringBuilder("{\"status\":" + status + ",\"msg\":" + quote(msg) + ",\"data\":{");
        if (data != null) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                json.append(json.charAt(json.length() - 1) == '{' ? "" : ",").append(quote(entry.getKey()))
                        .append(':').append(quote(entry.getValue()));
            }
        }
        return json.append("}}").toString();
    }

    private static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            quoted.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return quoted.append('"').toString();
    }
}
