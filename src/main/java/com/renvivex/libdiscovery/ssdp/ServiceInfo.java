/*
 * Holds one discovered service. SsdpParser.parseServiceInfo fills it from a received message: the
 * id from the USN header, the name from NAME, the type from ST, the ip and port from LOCATION, and
 * the attributes from the JSON in SSP-DATA. A header that is missing leaves that field as an empty
 * string, and a port that is missing or not a number leaves it at 0.
 */
package com.renvivex.libdiscovery.ssdp;

import java.util.Map;

/**
 * ssdp 发现的服务信息实体类
 */
public class ServiceInfo {
    private String id;
    private String serviceName;
    private String serviceType;
    private String ip;
    private int port;
    /**
     * The map is stored as given, not copied, so a later change by the caller shows up here.
     */
    private Map<String, String> attributes;

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public String getIp() {
        return ip;
    }

    public String getId() {
        return id;
    }

    public int getPort() {
        return port;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setServiceName(String mServiceName) {
        this.serviceName = mServiceName;
    }

    public void setServiceType(String mServiceType) {
        this.serviceType = mServiceType;
    }

    @Override
    public String toString() {
        // The label and the m-prefixed field names are fixed text, so a log reader sees the same
        // format even if the fields are renamed.
        return "SSDPServiceInfo{" +
                "mServiceName='" + serviceName + '\'' +
                ", mServiceType='" + serviceType + '\'' +
                ", mId='" + id + '\'' +
                ", mIP='" + ip + '\'' +
                ", mPort=" + port +
                ", mAttributes=" + attributes +
                '}';
    }
}
