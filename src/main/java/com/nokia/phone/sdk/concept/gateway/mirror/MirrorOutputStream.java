package com.nokia.phone.sdk.concept.gateway.mirror;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Collects one request and sends it on flush as a frame: its length as an int, then its bytes.
 * A request starts with the header from mirrorTargetToBytes.
 */
public class MirrorOutputStream extends DataOutputStream {
    private final DataOutputStream socketOut;

    public MirrorOutputStream(OutputStream socketOut)
    {
        // Writes collect in this buffer; only flush reaches the socket.
        super(new ByteArrayOutputStream());
        this.socketOut = new DataOutputStream(socketOut);
    }

    /**
     * Encodes the target class, its method and whether the caller reads no reply (true) or reads
     * one with readResponseHeader (false).
     */
    public static byte[] mirrorTargetToBytes(String targetClass, String method, boolean noReply)
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream header = new DataOutputStream(bytes);
        try
        {
            header.writeUTF(targetClass);
            header.writeUTF(method);
            // Each writeUTF is a 2-byte length and then the bytes, so "play" takes 6 bytes and the
            // flag takes 1.
            header.writeBoolean(noReply);
        }
        catch(IOException e)
        {
            // Reached when a name encodes to more than 65535 bytes, which writeUTF refuses.
            throw new IllegalArgumentException(e);
        }
        return bytes.toByteArray();
    }

    public void writeByteArray(byte[] array) throws IOException
    {
        // The count goes first so the reader can size the array. The whole array is sent, whatever
        // range the caller means.
        writeInt(array.length);
        write(array);
    }

    public void writeShortArray(short[] array) throws IOException
    {
        writeInt(array.length);
        for(int i = 0; i < array.length; i++) writeShort(array[i]);
    }

    public void writeIntArray(int[] array) throws IOException
    {
        writeInt(array.length);
        for(int i = 0; i < array.length; i++) writeInt(array[i]);
    }

    /** Sends the collected request as one frame and starts the next. */
    public void flush() throws IOException
    {
        // out is the ByteArrayOutputStream given to super.
        ByteArrayOutputStream frame = (ByteArrayOutputStream)out;
        // The length excludes itself, so a 20-byte request sends 24 bytes. An empty request still
        // sends a frame of length 0.
        socketOut.writeInt(frame.size());
        frame.writeTo(socketOut);
        // Cleared so the next request starts empty.
        frame.reset();
        socketOut.flush();
    }
}
