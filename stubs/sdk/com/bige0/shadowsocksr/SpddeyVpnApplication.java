package com.bige0.shadowsocksr;

import android.content.Context;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the ShadowsocksR engine's application singleton: j is the instance and p()
 * readies the engine. The engine opens a real connection to the server, greets it with the
 * method and password ("method password\n", answered "OK"), and keeps the connection while the
 * tunnel is up. Its state goes out as "bai.DataReceiver" broadcasts with the extra "state"
 * ("connected" or "disconnected"); a refused, rejected or lost connection is a disconnect.
 */
public class SpddeyVpnApplication {
    public static final SpddeyVpnApplication j = new SpddeyVpnApplication();
    private boolean ready;
    private Socket socket;
    private boolean connected;

    public void p() {
        ready = true;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    void connect(final Context context, final String host, final int port, final String password, final String method) {
        disconnect();
        new Thread() {
            @Override
            public void run() {
                Socket s = new Socket();
                synchronized (SpddeyVpnApplication.this) {
                    socket = s;
                }
                try {
                    if (!ready) {
                        throw new IllegalStateException("engine not ready");
                    }
                    s.connect(new InetSocketAddress(host, port), 5000);
                    OutputStream out = s.getOutputStream();
                    out.write((method + " " + password + "\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    if (!"OK".equals(in.readLine())) {
                        throw new IllegalStateException("server refused the tunnel");
                    }
                    synchronized (SpddeyVpnApplication.this) {
                        connected = socket == s;
                    }
                    if (connected) {
                        broadcast(context, "connected");
                    }
                    while (in.read() >= 0) {
                        // the tunnel carries no traffic here; a closed stream is a lost connection
                    }
                } catch (Exception e) {
                    // refused, rejected, lost or closed by disconnect()
                }
                synchronized (SpddeyVpnApplication.this) {
                    if (socket == s) {
                        socket = null;
                        connected = false;
                    }
                }
                try {
                    s.close();
                } catch (Exception e) {
                    // already closed
                }
                broadcast(context, "disconnected");
            }
        }.start();
    }

    /** Takes the tunnel down, or gives up the attempt under way. */
    synchronized void disconnect() {
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception e) {
                // already closed
            }
        }
    }

    private static void broadcast(Context context, String state) {
        context.sendBroadcast(new Intent("bai.DataReceiver").setPackage(context.getPackageName()).putExtra("state", state));
    }
}
