package standin;

/*
 * Stand-in for the app's backend. The real backend is a server that commands other machines (the
 * display screens) and cannot be had, so this plain HTTP server answers, in the forms the app's code
 * reads, the calls of the app's start (server discovery, server info, IP info, device registration,
 * version, auto-login, conf package) and of its chart data (draws by the schedule its conf/lottery.xml
 * states, the settings lists, the notice and login-form pages, a media address that redirects) and a command
 * timer's beforeUrl check.
 * It prints every request it gets and keeps it in requests (tests read them).
 * Its data server's TCP side takes the app's link (frames: int length, int type, UTF-8 JSON; one byte
 * -1 is a heartbeat, answered by -2), prints each frame and pushes the command frames typed on its
 * console ("<type> <json>"; "drop" closes the links). The MQTT broker that its server info names is
 * Debian's mosquitto, which it starts on the given port.
 * Run from the project root with only the JDK (and mosquitto):
 *     java stubs/server/BackendStandIn.java <port> [tcpPort [mqttPort]]     (defaults 16889 and 1883)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BackendStandIn implements HttpHandler {
    private static final Pattern LOTTERY = Pattern.compile("<lottery\\b([^>]*)>(.*?)</lottery>", Pattern.DOTALL);
    private static final Pattern TAG = Pattern.compile("<(period|chart)\\b([^>]*)>");
    private static final Pattern ATTR = Pattern.compile("(\\w+)\\s*=\\s*\"([^\"]*)\"");
    private static final Pattern OPEN_CODES = Pattern.compile("/capi/openCodes/([^/]+)\\.json");
    private static final String JSON = "application/json;charset=UTF-8", HTML = "text/html;charset=UTF-8";

    private final File confDir;
    private HttpServer server;
    private ExecutorService executor;
    private String base;
    private volatile int versionCode = 71, tcpPort = 16889;
    private volatile String versionName = "1.0.11", mqttUri = "tcp://127.0.0.1:1883";
    /** Each request as printed: "METHOD path?query", and a second line "  body: ..." when it has a body. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private ServerSocket tcp;
    private Process broker;
    private final List<Socket> links = new CopyOnWriteArrayList<>();
    /** The frames the TCP links brought, as "type json". */
    public final BlockingQueue<String> tcpFrames = new LinkedBlockingQueue<>();

    /** One lottery of conf/lottery.xml: its attributes, period and chart tags and its XML text. */
    private static class Lottery {
        Map<String, String> attrs;
        List<Map<String, String>> periods = new ArrayList<>(), charts = new ArrayList<>();
        String xml;
    }

    private BackendStandIn(File confDir) {
        this.confDir = confDir;
    }

    public static BackendStandIn start(int port, File confDir) throws IOException {
        BackendStandIn s = new BackendStandIn(confDir);
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/", s);
        s.executor = Executors.newCachedThreadPool();
        s.server.setExecutor(s.executor);
        s.server.start();
        s.base = "http://127.0.0.1:" + s.getPort();
        return s;
    }

    public static void main(String[] args) throws IOException {
        if (args.length == 0) {
            System.out.println("usage: java stubs/server/BackendStandIn.java <port> [tcpPort [mqttPort]]");
            return;
        }
        BackendStandIn s = start(Integer.parseInt(args[0]), new File("stubs/server/conf"));
        s.startTcp(args.length > 1 ? Integer.parseInt(args[1]) : 16889);
        s.startBroker(args.length > 2 ? Integer.parseInt(args[2]) : 1883);
        System.out.println("Backend stand-in: " + s.base + "/papi/serverUrl.json, conf " + s.confDir.getAbsolutePath());
        System.out.println("type a command to push on the TCP links: <type> <json>, e.g. 20 {\"uid\":\"c1\",\"data\":\"msgType\"}; drop closes them");
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null; ) {
            String[] cmd = line.trim().split("\\s+", 2);
            if (cmd[0].equals("drop")) {
                s.dropLinks();
            } else if (cmd[0].matches("-?\\d+")) {
                s.push(Integer.parseInt(cmd[0]), cmd.length > 1 ? cmd[1] : "{}");
            }
        }
    }

    /** Opens the data server's TCP side on the port (0: a free one), which /capi/port/tcp.json then names. */
    public void startTcp(int port) throws IOException {
        tcp = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        tcpPort = tcp.getLocalPort();
        executor.execute(() -> {
            while (!tcp.isClosed()) {
                try {
                    Socket link = tcp.accept();
                    links.add(link);
                    executor.execute(() -> read(link));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        System.out.println("TCP data server on 127.0.0.1:" + tcpPort);
    }

    private void read(Socket link) {
        System.out.println("TCP link from " + link.getRemoteSocketAddress());
        try (DataInputStream in = new DataInputStream(link.getInputStream())) {
            for (int b; (b = in.read()) >= 0; ) {
                if (b == 0xFF || b == 0xFE) {
                    System.out.println("TCP heartbeat " + (b == 0xFF ? "request, answered" : "answer"));
                    if (b == 0xFF) {
                        write(link, new byte[]{-2});
                    }
                    continue;
                }
                int length = b << 24 | in.readUnsignedByte() << 16 | in.readUnsignedShort(), type = in.readInt();
                byte[] body = new byte[length];
                in.readFully(body);
                String json = new String(body, StandardCharsets.UTF_8);
                System.out.println("TCP frame type " + type + ": " + json);
                tcpFrames.add(type + " " + json);
            }
        } catch (IOException e) {
            // the link is gone
        }
        links.remove(link);
        System.out.println("TCP link closed: " + link.getRemoteSocketAddress());
    }

    /** Sends a command frame on every open link. */
    public void push(int type, String json) throws IOException {
        byte[] frame = frame(type, json);
        for (Socket link : links) {
            write(link, frame);
        }
        System.out.println("TCP pushed type " + type + " to " + links.size() + " link(s): " + json);
    }

    /** The app's socket frame: int length, int type, UTF-8 JSON. */
    public static byte[] frame(int type, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(frame);
        out.writeInt(body.length);
        out.writeInt(type);
        out.write(body);
        return frame.toByteArray();
    }

    private static void write(Socket link, byte[] bytes) throws IOException {
        synchronized (link) {
            link.getOutputStream().write(bytes);
            link.getOutputStream().flush();
        }
    }

    /** Closes the open links, as a data server that goes down does. */
    public void dropLinks() throws IOException {
        for (Socket link : links) {
            link.close();
        }
    }

    /**
     * Starts mosquitto on 127.0.0.1 at the port (0: a free one) for the server info's mqttUri, and waits
     * until it answers. Where the port has a broker already, mosquitto stops and that one serves.
     */
    public void startBroker(int port) throws IOException {
        if (port == 0) {
            try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
                port = free.getLocalPort();
            }
        }
        broker = new ProcessBuilder("mosquitto", "-p", String.valueOf(port)).redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(broker::destroy));
        executor.execute(() -> {
            try (BufferedReader log = new BufferedReader(new InputStreamReader(broker.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = log.readLine()) != null; ) {
                    System.out.println("[mosquitto] " + line);
                }
            } catch (IOException e) {
                // stopped
            }
        });
        for (int i = 0; i < 100; i++) {
            try (Socket probe = new Socket("127.0.0.1", port)) {
                break;
            } catch (IOException e) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ie) {
                    break;
                }
            }
        }
        mqttUri = "tcp://127.0.0.1:" + port;
        System.out.println("MQTT broker " + mqttUri);
    }

    public String getMqttUri() {
        return mqttUri;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() throws IOException {
        server.stop(0);
        if (tcp != null) {
            tcp.close();
            dropLinks();
        }
        if (broker != null) {
            broker.destroy();
        }
        executor.shutdownNow();
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String query = ex.getRequestURI().getRawQuery();
            String line = ex.getRequestMethod() + " " + ex.getRequestURI().getRawPath() + (query == null ? "" : "?" + query);
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            if (!body.isEmpty()) {
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                line += "\n  body: " + (type != null && type.contains("urlencoded") ? decode(body) : body);
            }
            System.out.println(line);
            requests.add(line);
            answer(ex, ex.getRequestURI().getPath(), params(query));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=UTF-8", e.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void answer(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        String lotteryId = first(q.get("lotteryId"), q.get("_lotteryId"), "ssq");
        int size = Math.min(Integer.parseInt(first(q.get("size"), "5")), 5000);
        Matcher m = OPEN_CODES.matcher(path);
        Object json;
        if (path.equals("/papi/serverUrl.json")) {
            Map<String, Object> lines = map("web", list(base + "/papi/serverInfo.json"), "ap", list(base));
            json = map("serverUrls", list(base + "/papi/serverUrl.json"), "privateMap", lines, "publicMap", lines,
                    "url", base + "/papi/serverInfo.json");
        } else if (path.equals("/tools/getTime.json")) {
            json = map("time", System.currentTimeMillis());
        } else if (path.equals("/papi/serverInfo.json")) {
            json = serverInfo();
        } else if (path.equals("/capi/port/tcp.json")) {
            json = tcpPort;
        } else if (path.equals("/capi/getIpInfo.json")) {
            json = map("cityId", "440100", "ip", "127.0.0.1");
        } else if (path.equals("/capi/addOrUpdateDevice.json")) {
            String uid = first(q.get("_deviceId"), "dev-" + Integer.toHexString(String.valueOf(q.get("_hcode")).hashCode()));
            json = map("success", true, "data", map("uid", uid, "code", "SD" + (uid.hashCode() & 0xffff)));
        } else if (path.equals("/capi/version.json")) {
            json = map("versionCode", versionCode, "version", versionName, "url", base + "/download/echart.apk",
                    "remarks", "Stand-in release " + versionName + " (" + versionCode + ")");
        } else if (path.equals("/capi/login.json")) {
            json = map("success", true, "clientConfItems", list(), "dbscripts", "");
        } else if (path.equals("/capi/conf.json")) {
            json = map("url", base + "/capi/conf.zip?lotteryId=" + lotteryId, "files", map(),
                    "itemVersionInfo", map("lotteryId", lotteryId, "time", String.valueOf(System.currentTimeMillis())));
        } else if (path.equals("/capi/conf.zip")) {
            send(ex, 200, "application/zip", confZip(lotteryId));
            return;
        } else if (m.matches()) {
            json = draws(lottery(m.group(1)), size, null);
        } else if (path.equals("/capi/LotteryPeriod/findByLastPnum.json")) {
            json = draws(lottery(lotteryId), size, q.get("lastPnum"));
        } else if (path.equals("/page/notice.html")) {
            send(ex, 200, HTML, page("公告", "<h1>公告</h1><p>后台替身 " + base + "，" + LocalDateTime.now().withNano(0) + "</p>"));
            return;
        } else if (path.equals("/page/loginForm.html")) {
            send(ex, 200, HTML, page("登录", "<form method=\"post\" action=\"" + base + "/user/login.json\">"
                    + "<input name=\"loginName\"><input name=\"password\" type=\"password\"><button>登录</button></form>"));
            return;
        } else if (path.equals("/dicArea/t_P.json")) {
            json = result(list(map("uid", "44", "name", "广东"), map("uid", "32", "name", "江苏")));
        } else if (path.startsWith("/lottery/area_")) {
            List<Object> lotteries = new ArrayList<>();
            for (Lottery l : lotteries()) {
                lotteries.add(map("uid", l.attrs.get("uid"), "name", l.attrs.get("name")));
            }
            json = result(lotteries);
        } else if (path.equals("/lotteryChart/findByLotIdAndOrienType.json")) {
            Lottery l = lottery(q.get("lotteryId"));
            json = result(l == null ? list() : l.charts);
        } else if (path.startsWith("/lotteryChart/periodQtyList/")) {
            json = result(list(map("uid", "30", "name", "30期"), map("uid", "50", "name", "50期"), map("uid", "100", "name", "100期")));
        } else if (path.equals("/capi/jsonCmds.json")) {
            // a command list (cmd 92): read the lottery, wait a moment, read the schema version
            json = result(list(map("type", 20, "json", "{\"uid\":\"l1\",\"data\":\"lotteryId\"}"),
                    map("type", 93, "json", "{\"uid\":\"l2\",\"data\":100}"),
                    map("type", 55, "json", "{\"uid\":\"l3\",\"data\":\"DB_SCHEMA_VERSION\"}")));
        } else if (path.equals("/capi/cmdCheck.json")) {
            // a timer's beforeUrl: the query says whether the run goes on (enable=false stops it) and may name another command
            json = result(map("enable", !"false".equals(q.get("enable")), "cmdType", q.get("cmdType"), "cmdContent", q.get("cmdContent")));
        } else if (path.startsWith("/media/auth/")) {
            // a media address behind a lookup (PlayVideoVo conf isAuthUrl): it redirects to the real one
            ex.getResponseHeaders().set("Location", base + "/media/" + path.substring(12));
            send(ex, 302, HTML, "moved".getBytes(StandardCharsets.UTF_8));
            return;
        } else if (path.startsWith("/media/")) {
            send(ex, 200, "video/mp4", "stand-in media".getBytes(StandardCharsets.UTF_8));
            return;
        } else if (path.equals("/download/echart.apk")) {
            send(ex, 200, "application/vnd.android.package-archive", ("stand-in package " + versionName).getBytes(StandardCharsets.UTF_8));
            return;
        } else if ("POST".equals(ex.getRequestMethod())) {
            json = map("success", true);
        } else {
            send(ex, 404, JSON, "{\"success\":false}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, JSON, toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private Map<String, Object> serverInfo() {
        return map("uid", "standin", "code", "standin", "baseUrl", base, "webBaseUrl", base, "dataBaseUrl", base,
                "confUrl", base + "/capi/conf.json", "loginUrl", base + "/capi/login.json",
                "versionUrl", base + "/capi/version.json", "noticeUrl", base + "/page/notice.html",
                "loginFormUrl", base + "/page/loginForm.html",
                "chartListUrl", base + "/lotteryChart/findByLotIdAndOrienType.json?lotteryId={lotteryId}",
                "provinceListUrl", base + "/dicArea/t_P.json", "lotteryListUrl", base + "/lottery/area_{provinceId}.json",
                "periodQtyListUrl", base + "/lotteryChart/periodQtyList/{chartId}.json",
                "saveEuserConfUrl", base + "/capi/saveEuserConf.json", "serverUrls", list(base + "/papi/serverUrl.json"),
                "mqttUri", mqttUri, "mqttUserName", "echart", "mqttPassword", "echart",
                "mqttReplyTopic", "/pcai/reply", "msgType", "mqtt", "dataMap", map());
    }

    /** The draws of a lottery up to now (and before lastPnum when given), newest first. */
    private List<Object> draws(Lottery l, int size, String lastPnum) {
        List<Object> out = new ArrayList<>();
        if (l == null) {
            return out;
        }
        LocalDateTime now = LocalDateTime.now();
        LocalDate day = now.toLocalDate();
        String last = lastPnum == null || lastPnum.isEmpty() ? null : lastPnum;
        if (last != null && last.length() >= 8 && LocalDate.parse(last.substring(0, 8), DateTimeFormatter.BASIC_ISO_DATE).isBefore(day)) {
            day = LocalDate.parse(last.substring(0, 8), DateTimeFormatter.BASIC_ISO_DATE);
        }
        for (int d = 0; d < 1000 && out.size() < size; d++, day = day.minusDays(1)) {
            for (int i = l.periods.size() - 1; i >= 0 && out.size() < size; i--) {
                int num = Integer.parseInt(l.periods.get(i).get("num"));
                LocalDateTime time = day.atTime(LocalTime.parse(l.periods.get(i).get("openTime")));
                String pcode = day.format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("-%03d", num);
                if (time.isAfter(now) || last != null && pcode.replace("-", "").compareTo(last) >= 0) {
                    continue;
                }
                out.add(map("lotteryId", l.attrs.get("uid"), "pcode", pcode, "scode", pcode, "snum", num,
                        "openCodes", openCodes(l, pcode), "openTime", time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()));
            }
        }
        return out;
    }

    /** Open codes made from lottery id + pcode: k3 three dice, ssq six reds and a blue, others five. */
    private static String openCodes(Lottery l, String pcode) {
        Random random = new Random((l.attrs.get("uid") + pcode).hashCode());
        int min = Integer.parseInt(first(l.attrs.get("minNum"), "1")), max = Integer.parseInt(first(l.attrs.get("maxNum"), "33"));
        String type = l.attrs.get("type");
        int n = "k3".equals(type) ? 3 : "ssq".equals(type) ? 6 : 5;
        boolean repeat = "k3".equals(type) || max - min + 1 < n;
        List<Integer> codes = new ArrayList<>();
        while (codes.size() < n) {
            int code = min + random.nextInt(max - min + 1);
            if (repeat || !codes.contains(code)) {
                codes.add(code);
            }
        }
        Collections.sort(codes);
        if ("ssq".equals(type)) {
            codes.add(1 + random.nextInt(16));
        }
        String format = "%0" + String.valueOf(max).length() + "d";
        return codes.stream().map(c -> String.format(format, c)).collect(Collectors.joining(","));
    }

    /** The conf package: every file of the conf folder under a top folder conf/, lottery.xml holding only the chosen lottery. */
    private byte[] confZip(String lotteryId) throws IOException {
        Lottery l = lottery(lotteryId);
        if (l == null) {
            l = lotteries().get(0);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Path root = confDir.toPath();
        List<Path> files;
        try (Stream<Path> walk = Files.walk(root)) {
            files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Path file : files) {
                String rel = root.relativize(file).toString().replace(File.separatorChar, '/');
                zip.putNextEntry(new ZipEntry("conf/" + rel));
                zip.write(rel.equals("lottery.xml")
                        ? ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<lotteries>\n" + l.xml + "\n</lotteries>\n").getBytes(StandardCharsets.UTF_8)
                        : Files.readAllBytes(file));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private Lottery lottery(String uid) throws IOException {
        for (Lottery l : lotteries()) {
            if (l.attrs.get("uid").equals(uid)) {
                return l;
            }
        }
        return null;
    }

    /** Reads conf/lottery.xml on each call, so edits to it apply at once. */
    private List<Lottery> lotteries() throws IOException {
        String xml = new String(Files.readAllBytes(new File(confDir, "lottery.xml").toPath()), StandardCharsets.UTF_8);
        List<Lottery> lotteries = new ArrayList<>();
        Matcher m = LOTTERY.matcher(xml);
        while (m.find()) {
            Lottery l = new Lottery();
            l.xml = m.group();
            l.attrs = attrs(m.group(1));
            Matcher tag = TAG.matcher(m.group(2));
            while (tag.find()) {
                ("period".equals(tag.group(1)) ? l.periods : l.charts).add(attrs(tag.group(2)));
            }
            lotteries.add(l);
        }
        return lotteries;
    }

    private static Map<String, String> attrs(String text) {
        Map<String, String> attrs = new LinkedHashMap<>();
        Matcher m = ATTR.matcher(text);
        while (m.find()) {
            attrs.put(m.group(1), m.group(2));
        }
        return attrs;
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                params.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
            }
        }
        return params;
    }

    /** The app appends parameter values unencoded, so a stray % leaves the text as it is. */
    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    private static byte[] page(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, Object> result(Object data) {
        return map("success", true, "data", data);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String first(String... values) {
        for (String v : values) {
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return null;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    private static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    private static String toJson(Object o) {
        if (o == null || o instanceof Number || o instanceof Boolean) {
            return String.valueOf(o);
        }
        StringBuilder b = new StringBuilder();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                b.append(b.length() == 0 ? "{" : ",").append(toJson(String.valueOf(e.getKey()))).append(':').append(toJson(e.getValue()));
            }
            return b.length() == 0 ? "{}" : b.append('}').toString();
        }
        if (o instanceof Collection) {
            for (Object item : (Collection<?>) o) {
                b.append(b.length() == 0 ? "[" : ",").append(toJson(item));
            }
            return b.length() == 0 ? "[]" : b.append(']').toString();
        }
        b.append('"');
        for (char c : o.toString().toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.append('"').toString();
    }
}
