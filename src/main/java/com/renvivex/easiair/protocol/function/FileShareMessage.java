/*
 * Pairs a wildshare FileInfo with a port; the constructor fixes type 0x0B and id 0x69, which
 * ProtocolConstant maps back to this class.
 */
package com.renvivex.easiair.protocol.function;

import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.file.wildshare.FileInfo;

/**
 * Command 0x0B/0x69, a file (document or photo) shared with the receiver. The phone sends the
 * file's info; the receiver answers with the port to upload its bytes to, and may cancel the share
 * later (flexible message 2, CancelMessage).
 */
public class FileShareMessage extends Message {
    public static final byte TYPE = 0x0B;
    public static final byte ID = 0x69;

    /**
     * Null until setFileInfo is called.
     */
    private FileInfo fileInfo;

    /**
     * 0 until it is set, so a request that never calls setPort sends 0.
     */
    private int port;

    public FileShareMessage() {
        setCommandType(TYPE);
        setCommandId(ID);
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
