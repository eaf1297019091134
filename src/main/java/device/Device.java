package device;

/**
 * A phone known to the receiver, as IDeviceManager lists it.
 */
public class Device {
}
