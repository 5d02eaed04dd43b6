// Stand-in for the platform's HTTP server that commands breakers in the field (and for the QWeather
// "weather now" host): serves the paths the app calls, replying from the in-memory State.
// The app's query strings carry raw UTF-8, '|', '>' and spaces, which com.sun.net.httpserver
// refuses (400) in a request line; a small front on the public port percent-encodes the request
// target of each request and passes everything else through to the HttpServer unchanged.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import static stubs.server.State.m;

public final class PlatformServer {
    private static final String JSON = "application/json;charset=UTF-8";
    private static final String EXPIRED = "token已失效";

    /** auth: needs a known userToken; expired: the 200 reply for an unknown token, or null for HTTP 500. */
    private static final class Route {
        final boolean auth;
        final Object expired;
        final Function<State.Req, Object> fn;

        Route(boolean auth, Object expired, Function<State.Req, Object> fn) {
            this.auth = auth;
            this.expired = expired;
            this.fn = fn;
        }
    }

    private final State st = State.load();
    private final Map<String, Route> routes = new HashMap<>();
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "platform-server");
        t.setDaemon(true);
        return t;
    });
    private HttpServer http;
    private ServerSocket front;
    private static final Gson WITHOUT_NULLS = new GsonBuilder().disableHtmlEscaping().create();
    private volatile boolean omitNulls;

    private PlatformServer() {
        Object code0 = st.code0(EXPIRED), int0 = m("code", 0, "message", EXPIRED),
                fail = st.fail(EXPIRED), error = m("code", "error", "message", EXPIRED);
        String gw = "/appService/gateway/v2", el = gw + "/electric/api", dev = "/appService/api/electric/device/";
        // session, home
        route("/appService/user/login", false, null, st::login);
        route("/appService/user/logout", true, code0, st::logout);
        route("/appService/user/getUserSettingRemind", true, int0, st::getUserSettingRemind);
        route("/appService/user/saveUserSettingRemind", true, int0, st::saveUserSettingRemind);
        route("/privacyPolicy/privacyPolicy.htm", false, null, r -> new State.Reply(200, "text/html;charset=UTF-8", PRIVACY));
        route("/appService/api/electric/home/getRootNode", true, null, st::getRootNode);
        route("/appService/api/electric/home/getOverallStatistics", true, code0, st::overallStatistics);
        route("/appService/api/electric/home/getTurnOnAndOffCount", true, code0, st::turnOnAndOffCount);
        route("/appService/api/electric/home/getActivePowerAndEnergyCount", true, code0, st::activePowerAndEnergyCount);
        // alarms, messages
        route(gw + "/iotmgr/alarm/getCurrentAlarm.do", true, null, st::getCurrentAlarm);
        route(gw + "/reportManage/api/alarm-report/page", true, null, st::alarmReport);
        route("/appService/alarm/getNumberOfAlarmType", true, int0, st::numberOfAlarmType);
        route("/appService/alarm/confirmAlarm", true, null, st::confirmAlarm);
        route("/appService/alarm/getAlarmById", true, null, st::getAlarmById);
        route(el + "/battery-warning-record/getById", true, null, st::warningRecord);
        route("/appService/user/getUseMessageList", true, null, st::useMessageList);
        route("/appService/user/updateUserMessage", true, null, st::updateUserMessage);
        // areas, boxes, sites
        route(gw + "/iotmgr/area/getElectricSubArea.do", true, null, st::electricSubArea);
        route(gw + "/iotmgr/area/getElectricBox.do", true, null, st::electricBox);
        route("/appService/api/electric/area/setCommonly", true, code0, st::setCommonly);
        route(gw + "/iotmgr/site/getTreeData.do", true, null, st::treeData);
        route(gw + "/iotmgr/area/getAreaType.do", true, null, st::areaType);
        route(gw + "/iotmgr/area/saveArea.do", true, null, r -> st.saveArea(r, false));
        route(gw + "/iotmgr/site/saveArea.do", true, null, r -> st.saveArea(r, true));
        route(gw + "/iotmgr/area/delArea.do", true, fail, st::delArea);
        route(gw + "/iotmgr/site/delArea.do", true, fail, st::delArea);
        route(dev + "getSwitchDevices", true, null, st::switchDevices);
        // devices
        route(dev + "getDevices", true, code0, st::getDevices);
        route(gw + "/iotmgr/device/getGatewayInfo", true, null, st::gatewayInfo);
        route(dev + "getDeviceById", true, code0, st::deviceById);
        route(dev + "getElectricCurve", true, code0, st::electricCurve);
        route(dev + "getNextTimedTask", true, code0, st::nextTimedTask);
        route(gw + "/iotmgr/signal/remoteControll.do", true, fail, st::remoteControl);
        route(gw + "/iotmgr/device/delete.do", true, fail, st::deleteDevice);
        route(dev + "updateDeviceNameById", true, code0, st::renameDevice);
        route(gw + "/iotmgr/device/getDeviceExtendInfo", true, null, st::extendInfo);
        route("/appService/api/electric/monitor/getRealtimeInfoByDeviceId", true, code0, st::realtime);
        route(el + "/battery-configure/findOne/", true, null, st::batteryFindOne);
        route(el + "/battery-warining-configure/getWarningConfigure", true, null, st::warningConfigure);
        route(el + "/battery-configure/saveOrUpdate", true, null, st::batterySave);
        route(el + "/switchOnOffRecord/findPageByCondition", true, null, st::switchLog);
        route(el + "/timed-task/findPageByCondition", true, null, st::taskList);
        route(el + "/timed-task/findOne/", true, null, st::taskFindOne);
        route(el + "/timed-task/add", true, null, st::addTask);
        route(el + "/timed-task/update", true, null, st::updateTask);
        route(gw + "/electric/electricSetParam/readParam", true, null, st::readParam);
        route(gw + "/electric/electricSetParam/findPageByCondition", true, null, st::findParam);
        route(gw + "/electric/electricSetParam/setParam", true, null, st::setParam);
        // gateway provisioning
        route(el + "/device-password/getDevicePassword", true, null, st::devicePassword);
        route(gw + "/iotmgr/device/getDeviceInfo", true, null, st::deviceInfo);
        route(gw + "/iotmgr/device/getLinkInfo.do", true, null, st::linkInfo);
        route(gw + "/iotmgr/device/electricPush.do", true, m("success", false, "msg", EXPIRED, "obj", null), st::electricPush);
        // statistics
        String stat = "/appService/electricStatistics/";
        route(stat + "countDeviceModel", true, error, st::countDeviceModel);
        route(stat + "countDeviceAlarm", true, error, st::countDeviceAlarm);
        route(stat + "countAmmeterData", true, error, st::countAmmeterData);
        route(stat + "countTrippingRecord", true, error, st::countTrippingRecord);
        route(stat + "countElectricPower", true, error, st::countElectricPower);
        // feedback, app update
        String qb = "/appService/electricQuestionsBack/";
        route(qb + "findPageByCondition", true, m("code", "error", "message", "问题反馈接口-查询数据出错"), st::questionList);
        route(qb + "getQuestionById", true, error, st::questionById);
        route(qb + "addQuestion", true, error, st::addQuestion);
        route("/upload/question/", false, null, st::picture);
        route("/appService/user/getApkInfo.do", true, null, st::apkInfo);
        route("/appService/user/downloadApp.do", true, null, st::downloadApp);
        // QWeather stand-in
        route("/v7/weather/now", false, null, st::weatherNow);
    }

    private void route(String path, boolean auth, Object expired, Function<State.Req, Object> fn) {
        routes.put(path, new Route(auth, expired, fn));
    }

    public static PlatformServer start(int port) {
        PlatformServer s = new PlatformServer();
        try {
            InetAddress lo = InetAddress.getLoopbackAddress();
            s.http = HttpServer.create(new InetSocketAddress(lo, 0), 0);
            s.http.createContext("/", s::exchange);
            s.http.setExecutor(s.pool);
            s.http.start();
            s.front = new ServerSocket(port, 50, lo);
        } catch (IOException e) {
            s.stop();
            throw new UncheckedIOException(e);
        }
        s.pool.execute(s::accept);
        return s;
    }

    public int port() { return front.getLocalPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    /** From now on JSON replies leave out fields whose value is null, as servers that serialize without nulls do. */
    public void omitNulls() { omitNulls = true; }

    public void stop() {
        try { if (front != null) front.close(); } catch (IOException ignored) { }
        for (Socket so : open) close(so);
        if (http != null) http.stop(0);
        pool.shutdownNow();
    }

    /** The whole in-memory state as JSON (locations, devices, alarms, messages, tasks, tokens, ...). */
    public String snapshot() {
        synchronized (st) { return State.GSON.toJson(st); }
    }

    public static void main(String[] args) {
        PlatformServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.port());
    }

    // ---------------------------------------------------------------- routing

    private void exchange(HttpExchange ex) throws IOException {
        try {
            Object reply = handle(ex);
            if (reply instanceof State.Reply) {
                State.Reply r = (State.Reply) reply;
                send(ex, r.status, r.type, r.body);
            } else {
                send(ex, 200, JSON, (omitNulls ? WITHOUT_NULLS : State.GSON).toJson(reply)
                        .getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, JSON, State.GSON.toJson(m("code", "0", "success", false, "message", "服务器内部错误：" + e))
                    .getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Object handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath(), tail = "";
        Route route = routes.get(path);
        if (route == null) {
            for (Map.Entry<String, Route> e : routes.entrySet()) {
                if (e.getKey().endsWith("/") && path.startsWith(e.getKey())) {
                    route = e.getValue();
                    tail = path.substring(e.getKey().length());
                    break;
                }
            }
        }
        if (route == null) return State.Reply.NOT_FOUND;
        byte[] bytes = ex.getRequestBody().readAllBytes();
        JsonObject body = null;
        try {
            JsonElement e = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
            if (e.isJsonObject()) body = e.getAsJsonObject();
        } catch (RuntimeException ignored) { }
        String host = ex.getRequestHeaders().getFirst("Host");
        State.Req req = new State.Req(query(ex.getRequestURI().getRawQuery()), body, tail, host == null ? "127.0.0.1:" + port() : host);
        synchronized (st) {
            if (route.auth && (req.user = st.userOf(req.q("userToken"))) == null)
                return route.expired != null ? route.expired
                        : new State.Reply(500, JSON, State.GSON.toJson(st.code0(EXPIRED)).getBytes(StandardCharsets.UTF_8));
            return route.fn.apply(req);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    /** Splits a raw query on '&' and the first '='; '+' stays a plus. */
    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int i = part.indexOf('=');
            q.put(decode(i < 0 ? part : part.substring(0, i)), i < 0 ? "" : decode(part.substring(i + 1)));
        }
        return q;
    }

    /** Percent-decoding as UTF-8 that keeps a '%' not followed by two hex digits and raw characters as they are. */
    static String decode(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); ) {
            int c = s.codePointAt(i);
            if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                b.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 3;
            } else {
                b.writeBytes(new String(Character.toChars(c)).getBytes(StandardCharsets.UTF_8));
                i += Character.charCount(c);
            }
        }
        return b.toString(StandardCharsets.UTF_8);
    }

    private static int hex(char c) { return Character.digit(c, 16); }

    // ---------------------------------------------------------------- front: re-encodes request targets

    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                pool.execute(() -> relay(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Per client connection: request line re-encoded, headers and a Content-Length body copied; replies piped back as they are. */
    private void relay(Socket client) {
        open.add(client);
        try (Socket back = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort())) {
            open.add(back);
            pool.execute(() -> {
                try { back.getInputStream().transferTo(client.getOutputStream()); } catch (IOException ignored) { }
                close(client);
            });
            InputStream in = new BufferedInputStream(client.getInputStream());
            OutputStream out = back.getOutputStream();
            String line;
            while ((line = line(in)) != null) {
                if (line.isEmpty()) continue;
                int a = line.indexOf(' '), b = line.lastIndexOf(' ');
                if (a > 0 && b > a) line = line.substring(0, a + 1) + target(line.substring(a + 1, b)) + line.substring(b);
                ByteArrayOutputStream head = new ByteArrayOutputStream();
                long length = 0;
                do {
                    head.writeBytes((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                    if (line.regionMatches(true, 0, "Content-Length:", 0, 15)) length = Long.parseLong(line.substring(15).trim());
                } while ((line = line(in)) != null && !line.isEmpty());
                head.writeBytes("\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.write(head.toByteArray());
                for (byte[] buf = new byte[8192]; length > 0; ) {
                    int n = in.read(buf, 0, (int) Math.min(buf.length, length));
                    if (n < 0) break;
                    out.write(buf, 0, n);
                    length -= n;
                }
                out.flush();
            }
        } catch (IOException | RuntimeException ignored) {
        } finally {
            close(client);
        }
    }

    /** One CRLF-ended line as ISO-8859-1 text (one char per byte), null at end of stream. */
    private static String line(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') sb.append((char) c);
        if (c < 0 && sb.length() == 0) return null;
        int n = sb.length();
        return n > 0 && sb.charAt(n - 1) == '\r' ? sb.substring(0, n - 1) : sb.toString();
    }

    /** Percent-encodes every byte a URI may not hold raw (non-ASCII, spaces, |, >, ..., a '%' that starts no escape). */
    static String target(String t) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < t.length(); i++) {
            char c = t.charAt(i);
            boolean escape = c == '%' && i + 2 < t.length() && hex(t.charAt(i + 1)) >= 0 && hex(t.charAt(i + 2)) >= 0;
            if (c > 0x20 && c < 0x7f && "\"<>\\^`{|}[]".indexOf(c) < 0 && (c != '%' || escape)) sb.append(c);
            else sb.append(String.format("%%%02X", (int) c));
        }
        return sb.toString();
    }

    private void close(Socket so) {
        open.remove(so);
        try { so.close(); } catch (IOException ignored) { }
    }

    private static final byte[] PRIVACY = ("<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>服务协议与隐私政策</title></head><body>"
            + "<h3>服务协议与隐私政策</h3>"
            + "<p>本应用用于查看和管理您所在单位的配电箱、网关和智能空开。</p>"
            + "<p>我们收集的信息：登录账号、您填写的反馈内容与联系电话；在您授权后，使用位置信息获取当地天气，使用蓝牙连接并配置网关。</p>"
            + "<p>这些信息只用于提供上述功能，不会向第三方出售。您可以随时在“我的”中退出登录，或在系统设置中撤回授权。</p>"
            + "</body></html>").getBytes(StandardCharsets.UTF_8);
}
