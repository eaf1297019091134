package com.renvivex.easiair.protocol;

/**
 * The base of the receiver's answers, such as ConnectResponse.
 */
public class BaseResponse extends Message {
}
