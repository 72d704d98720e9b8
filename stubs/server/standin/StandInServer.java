package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's API server and log server, which can't be had here: one small HTTPS
 * server with a self-signed key made once and kept. It signs devices in (a new device gets a new
 * user id, a known one its own), hands out the control data of stubs/server/servers.json, checks
 * and keeps the signed uploads and keeps the log events. Everything lives in memory and is printed.
 * The trust store for clients is written to target/stand-in/truststore.p12 (password "changeit").
 */
public class StandInServer {
    static final String PASSWORD = "changeit";
    private static final String[][] UPLOADS = {
            {"/V1/uploadInfo", "info", "vpn_info_key"}, {"/V1/connectLog", "connect_log", "vpn_connect_log_key"},
            {"/V1/nodeInfo", "node_info", "vpn_node_info_key"}, {"/V1/deviceInfo", "device_info", "vpn_device_info_key"}};

    private final HttpsServer server;
    private final JSONObject controlData;
    private final Map<String, String> uidByDevice = new HashMap<>();
    private final List<String> vipUsers = new ArrayList<>();
    private final Map<String, List<JSONObject>> received = new HashMap<>();

    /**
     * Starts on the given port (0: any free one). The data file's "${host}" and "${ssr_port}" are
     * replaced by the host the servers of the control data are on and the ShadowsocksR port.
     */
    public StandInServer(int port, Path dataFile, String host, int ssrPort) throws Exception {
        controlData = new JSONObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)
                .replace("${host}", host).replace("${ssr_port}", String.valueOf(ssrPort)));
        server = HttpsServer.create(new InetSocketAddress(port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(makeKey(Paths.get("target", "stand-in"))));
        server.createContext("/V1/checkSpeed", ex -> reply(ex, 200, "ok"));
        server.createContext("/api/speed", ex -> reply(ex, 200, "ok"));
        server.createContext("/V1/init", this::signIn);
        server.createContext("/api/log", this::log);
        for (String[] upload : UPLOADS) {
            server.createContext(upload[0], ex -> upload(ex, upload[1], upload[2]));
        }
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** What arrived: "info", "connect_log", "node_info", "device_info" or "log". */
    public synchronized List<JSONObject> received(String kind) {
        return new ArrayList<>(received.getOrDefault(kind, new ArrayList<>()));
    }

    /** Makes a user a subscriber, as the store's server would after a purchase. */
    public synchronized void setVip(String uid) {
        vipUsers.add(uid);
    }

    private synchronized void signIn(HttpExchange ex) {
        try {
            JSONObject request = new JSONObject(body(ex));
            String device = request.optString("device_id", "");
            boolean known = uidByDevice.containsKey(device);
            if (!known) {
                uidByDevice.put(device, String.valueOf(10001 + uidByDevice.size()));
            }
            String uid = uidByDevice.get(device);
            boolean vip = vipUsers.contains(uid);
            JSONObject reply = new JSONObject()
                    .put("status", 1)
                    .put("uid_data", new JSONObject().put("uid", uid).put("login_status", known ? 4 : 1).put("is_vip", vip ? 1 : 0))
                    .put("sub_data", new JSONObject().put("sub_status", vip ? 1 : 0)
                            .put("end_expire_time", vip ? System.currentTimeMillis() + 30L * 86400000 : 0))
                    .put("init_data", controlData);
            System.out.println("[sign-in] device=" + device + " uid=" + uid + (known ? " (known)" : " (new)") + (vip ? " vip" : ""));
            reply(ex, 200, reply.toString());
        } catch (Exception e) {
            reply(ex, 400, "");
        }
    }

    private void upload(HttpExchange ex, String kind, String key) {
        try {
            JSONObject request = new JSONObject(body(ex));
            String data = request.getString("data");
            if (!md5(data + key).equals(request.optString("sign"))) {
                System.out.println("[" + kind + "] refused, bad sign");
                reply(ex, 403, "");
                return;
            }
            keep(kind, new JSONObject(data));
            reply(ex, 200, new JSONObject().put("status", 1).toString());
        } catch (Exception e) {
            reply(ex, 400, "");
        }
    }

    private void log(HttpExchange ex) {
        try {
            keep("log", new JSONObject(body(ex)));
            reply(ex, 200, new JSONObject().put("status", 1).toString());
        } catch (Exception e) {
            reply(ex, 400, "");
        }
    }

    private synchronized void keep(String kind, JSONObject data) {
        received.computeIfAbsent(kind, k -> new ArrayList<>()).add(data);
        System.out.println("[" + kind + "] " + data);
    }

    private static String body(HttpExchange ex) throws Exception {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }

    private static void reply(HttpExchange ex, int status, String text) {
        try (OutputStream out = ex.getResponseBody()) {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            out.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    /**
     * A self-signed key for "localhost" and a trust store that holds its certificate, made once in
     * dir and kept, so that clients trusting it still do when the server is restarted.
     */
    public static SSLContext makeKey(Path dir) throws Exception {
        Files.createDirectories(dir);
        Path keys = dir.resolve("server.p12");
        Path cert = dir.resolve("server.crt");
        Path trust = dir.resolve("truststore.p12");
        if (!Files.exists(trust)) {
            Files.deleteIfExists(keys);
            keytool("-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-keystore", keys.toString());
            keytool("-exportcert", "-rfc", "-alias", "standin", "-file", cert.toString(), "-keystore", keys.toString());
            keytool("-importcert", "-noprompt", "-alias", "standin", "-file", cert.toString(), "-keystore", trust.toString());
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys.toFile())) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void keytool(String... args) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString());
        command.addAll(List.of(args));
        command.addAll(List.of("-storetype", "PKCS12", "-storepass", PASSWORD));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        process.getInputStream().transferTo(OutputStream.nullOutputStream());
        if (process.waitFor() != 0) {
            throw new IllegalStateException("keytool failed: " + command);
        }
    }

    /**
     * Starts the API and log server and the ShadowsocksR stand-in. Options: -Dport (default 8443),
     * -Dhost (the host the app reaches the ShadowsocksR stand-in on, default localhost), -Dssr.port
     * (default 8388), -Dssr.off=true (the ShadowsocksR stand-in stays stopped).
     */
    public static void main(String[] args) throws Exception {
        int ssrPort = Integer.getInteger("ssr.port", 8388);
        if (!Boolean.getBoolean("ssr.off")) {
            new SsrServer(ssrPort, "secure-vpn");
        }
        StandInServer api = new StandInServer(Integer.getInteger("port", 8443), Paths.get("stubs/server/servers.json"),
                System.getProperty("host", "localhost"), ssrPort);
        System.out.println("API and log server stand-in on https://localhost:" + api.getPort()
                + " (trust store target/stand-in/truststore.p12); ShadowsocksR stand-in on port " + ssrPort
                + (Boolean.getBoolean("ssr.off") ? " (off)" : ""));
    }
}
