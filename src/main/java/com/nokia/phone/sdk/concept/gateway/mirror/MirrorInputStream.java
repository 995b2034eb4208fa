package com.nokia.phone.sdk.concept.gateway.mirror;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the host's replies. A reply starts with a header: a flag that is true for an error,
 * followed then by the error's class name and message. Arrays come as a count, then the values.
 */
public class MirrorInputStream extends DataInputStream {
    private boolean error;
    private String errorClassName;
    private String errorMsg;

    public MirrorInputStream(InputStream socketIn)
    {
        // Buffered so that the byte-at-a-time reads behind readInt do not each go to the socket.
        super(new BufferedInputStream(socketIn));
    }

    public void readResponseHeader() throws IOException
    {
        // The reply's result follows this header. Reading it before the header misreads the whole
        // reply.
        error = readBoolean();
        // Reset to null on success, so a previous error's text does not linger.
        errorClassName = error ? readUTF() : null;
        errorMsg = error ? readUTF() : null;
    }

    public boolean isError()
    {
        return error;
    }

    public String getErrorClassName()
    {
        return errorClassName;
    }

    public String getErrorMsg()
    {
        return errorMsg;
    }

    public int[] readIntArray() throws IOException
    {
        // A count of zero gives an empty array and reads nothing more. A negative count throws
        // NegativeArraySizeException.
        int[] array = new int[readInt()];
        readTo(array, 0, array.length);
        return array;
    }

    public void readTo(int[] array, int offset, int count) throws IOException
    {
        for(int i = 0; i < count; i++) array[offset + i] = readInt();
    }

    public void readTo(short[] array, int offset, int count) throws IOException
    {
        for(int i = 0; i < count; i++) array[offset + i] = readShort();
    }

    public void readTo(byte[] array, int offset, int count) throws IOException
    {
        // Blocks until all count bytes arrive. Throws EOFException if the stream ends first.
        readFully(array, offset, count);
    }
}
