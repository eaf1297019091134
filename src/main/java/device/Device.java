/*
 * Holds one phone's record: the five values the constructor takes never change afterwards, and
 * granted and enabled are the only state that changes, through their setters.
 */
package device;

/**
 * A phone known to the receiver, as IDeviceManager lists it: its id, name, phone type and where it
 * came from (the pair IDeviceManager counts by), the receiver's link number for it (header),
 * whether the receiver has let it in, and whether it may share.
 */
public class Device {
    private int deviceId;
    private String name;
    private int phoneType;
    private int from;
    private int header;
    /**
     * Starts false, so a new record is not let in until setGranted(true) is called.
     */
    private boolean granted;
    /**
     * Starts true, so a new device may share until setEnabled(false) is called.
     */
    private boolean enabled = true;

    public Device(int deviceId, String name, int phoneType, int from, int header) {
        this.deviceId = deviceId;
        this.name = name;
        this.phoneType = phoneType;
        this.from = from;
        this.header = header;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public int getPhoneType() {
        return phoneType;
    }

    public int getFrom() {
        return from;
    }

    public int getHeader() {
        return header;
    }

    public boolean isGranted() {
        return granted;
    }

    public void setGranted(boolean granted) {
        this.granted = granted;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
