/*
 * Holds an address and port found for a pin code, and whether the old parse way produced it.
 */
package com.talretec.libpincode;

public class ConnectInfo {
    public String ip;
    public int port;
    public boolean oldWay;
    public ConnectInfo(String ip, int port, boolean oldWay) {
        this.ip = ip;
        this.port = port;
        this.oldWay = oldWay;
    }
}
