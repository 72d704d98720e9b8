package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for a ShadowsocksR server: accepts the tunnel engine's connections, answers "OK" to a
 * greeting ("method password") with the right password and keeps the connection until the client
 * closes it or the server stops; a wrong password is refused.
 */
public class SsrServer {
    private final ServerSocket server;
    private final AtomicInteger tunnels = new AtomicInteger();
    private final Set<Socket> live = ConcurrentHashMap.newKeySet();

    public SsrServer(int port, String password) throws Exception {
        server = new ServerSocket(port);
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    new Thread(() -> serve(client, password)).start();
                } catch (Exception e) {
                    // closed
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Tunnels that were accepted so far. */
    public int tunnels() {
        return tunnels.get();
    }

    /** Stops taking connections and drops the tunnels it holds, as a server that goes away. */
    public void stop() throws Exception {
        server.close();
        for (Socket s : live) {
            s.close();
        }
    }

    private void serve(Socket client, String password) {
        try (Socket s = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String line = in.readLine();
            if (line == null) {
                return; // a ping: connected and closed
            }
            String[] greeting = line.split(" ", 2);
            if (greeting.length < 2 || !password.equals(greeting[1])) {
                System.out.println("[ssr] refused a tunnel from " + s.getRemoteSocketAddress());
                return;
            }
            tunnels.incrementAndGet();
            live.add(s);
            // A ShadowsocksR server sends no such plain-text reply; its traffic is encrypted from
            // the first byte.
            s.getOutputStream().write("OK\n".getBytes(StandardCharsets.UTF_8));
            System.out.println("[ssr] tunnel up from " + s.getRemoteSocketAddress() + " (" + greeting[0] + ")");
            // Bytes are read and dropped; a ShadowsocksR server decrypts them and forwards them to
            // the address the client asks for.
            while (in.read() >= 0) {
                // holds the tunnel until the client closes it
            }
            System.out.println("[ssr] tunnel down from " + s.getRemoteSocketAddress());
        } catch (Exception e) {
            // client gone
        } finally {
            live.remove(client);
        }
    }
}
