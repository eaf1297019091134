/*
 * Holds the outcome of a PIN parse as sent in PinLogic's reply event: a status flag and, on
 * success, the target ip and port.
 */
package com.renvivex.swstclient.logic;

public class PinResult {

    private int status;

    /**
     * 不为空时代表成功
     */
    private String ip;

    private int port;

    /**
     * Failure form: ip stays null and port stays 0.
     */
    public PinResult(int status) {
        this.status = status;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public int getStatus() {
        return status;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public PinResult(int status, String ip, int port) {
        this.status = status;
        this.ip = ip;
        this.port = port;
    }
}
