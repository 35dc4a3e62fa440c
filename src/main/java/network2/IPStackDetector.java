/*
 * Works out whether the device can route IPv4, IPv6 or both by connecting UDP sockets to fixed
 * public addresses, and caches the result in a volatile field. Detection runs on a background
 * thread at construction and again on every network change reported to the registered listener.
 * getIpStack and the isIpv*Only checks only read the cached value. Until the first detection
 * finishes, that value is UNKNOWN.
 */
package network2;

import android.net.NetworkInfo;

import androidx.annotation.WorkerThread;

import com.netease.cloudmusic.appground.IAppGlobalEventManager;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import app.network.NetworkStateListener;
import app.util4.DeviceInfoUtils;
import app.ThreadUtils;
import app.ServiceFacade;

public class IPStackDetector implements NetworkStateListener {

    /*package*/ static final int IPv4 = 0;
    /*package*/ static final int IPv6 = 1;
    /*package*/ static final int DUALSTACK = 2;
    /*package*/ static final int UNKNOWN = -1;

    // 可达的IPv4地址
    private static final String PING_HOST_IPV4 = "8.8.8.8";
    private static final int PING_PORT_IPV4 = 80;

    // 可达的IPv6地址
    private static final String PING_HOST_IPV6 = "2000::";
    private static final int PING_PORT_IPV6 = 80;

    /**
     * Holds one of IPv4, IPv6, DUALSTACK or UNKNOWN; volatile, so readers need no lock.
     */
    private volatile int ipStack = UNKNOWN;

    private boolean hasIpv4Route() {
        try {
            // A literal address is parsed without a DNS lookup.
            final InetAddress host = InetAddress.getByName(PING_HOST_IPV4);
            return canConnectUdp(new InetSocketAddress(host, PING_PORT_IPV4));
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean hasIpv6Route() {
        try {
            final InetAddress host = InetAddress.getByName(PING_HOST_IPV6);
            return canConnectUdp(new InetSocketAddress(host, PING_PORT_IPV6));
        } catch (UnknownHostException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Connecting a datagram socket sends no packet, so the probe costs no traffic; a
     * SocketException is read as no route. The socket is closed whenever it was created.
     */
    private boolean canConnectUdp(InetSocketAddress socketAddress) {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(3000);
            socket.connect(socketAddress);
            return true;
        } catch (SocketException e) {
            NetLog.debugWithTag("IPStackDetector", "UDP connect failed, address = " + socketAddress);
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
        return false;
    }

    private void refreshIpStack() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Locking on the class keeps overlapping refreshes from running their probes at
                // the same time.
                synchronized (IPStackDetector.class) {
                    ipStack = detectIpStack();
                }
            }
        });
    }

    @WorkerThread
    private int detectIpStack() {
        // Without a connection no probe is made and UNKNOWN is returned.
        if (!DeviceInfoUtils.isConnected()) {
            NetLog.debugWithTag("IPStackDetector", "getIPStack = " + UNKNOWN);
            return UNKNOWN;
        }

        final boolean ipv4Supported = hasIpv4Route();
        final boolean ipv6Supported = hasIpv6Route();
        final int stack;
        // Both routes give DUALSTACK, only v4 gives IPv4, only v6 gives IPv6, and neither gives
        // UNKNOWN.
        if (ipv4Supported) {
            if (ipv6Supported) {
                stack = DUALSTACK;
            } else {
                stack = IPv4;
            }
        } else if (ipv6Supported) {
            stack = IPv6;
        } else {
            stack = UNKNOWN;
        }

        NetLog.debugWithTag("IPStackDetector", "getIPStack = " + stack);
        return stack;
    }

    /**
     * The holder class creates the instance on the first getInstance call, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final IPStackDetector INSTANCE = new IPStackDetector();

        static IPStackDetector getInstance() {
            return INSTANCE;
        }
    }

    public static IPStackDetector getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    public void onNetworkChanged(int previous, int current, NetworkInfo info) {
        refreshIpStack();
    }

    public int getIpStack() {
        return ipStack;
    }

    @WorkerThread
    public boolean isIpv4Only() {
        // A DUALSTACK or UNKNOWN result returns false here, as does IPv6 in isIpv4Only.
        int stack = getIpStack();
        return stack == IPv4;
    }

    @WorkerThread
    public boolean isIpv6Only() {
        int stack = getIpStack();
        return stack == IPv6;
    }

    /**
     * Registers for network changes only if the event manager service is available, then starts
     * the first detection.
     */
    private IPStackDetector() {
        IAppGlobalEventManager e = ServiceFacade.getService(IAppGlobalEventManager.class);
        if (e != null) {
            e.registerNetworkStateReceiver(this);
        }
        refreshIpStack();
    }

}
