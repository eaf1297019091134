package net;

/**
 * A type of the network service API (INetService, IPayloadDataPool); nothing implements it yet.
 */
public class Payload {
}
