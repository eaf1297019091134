package com.renvivex.easiair.protocol.flexible;

/**
 * Flexible message 1: a bitrate notice, only logged.
 */
public class BitrateMessage extends BaseFlexibleMessage {
}
