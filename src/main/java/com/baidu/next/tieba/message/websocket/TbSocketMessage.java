package com.baidu.next.tieba.message.websocket;

import com.baidu.adp.framework.message.Message;
import com.baidu.adp.lib.webSocket.IWebSocketDataGenerator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.DeflaterOutputStream;

/**
 * A request over the long link. It goes out as one binary frame:
 * <pre>
 * byte 0     flags (FLAG_COMPRESS: the body is deflated)
 * bytes 1-4  cmd, big-endian
 * bytes 5-8  sequence id, big-endian: an answer carries the id of its request, a push 0
 * bytes 9-   the body, a Wire-encoded message
 * </pre>
 * Answers and pushes come in frames of the same form.
 */
public abstract class TbSocketMessage extends Message implements IWebSocketDataGenerator {
    public static final int FLAG_COMPRESS = 0x01;
    public static final int HEADER_SIZE = 9;

    private int mSequenceId;
    private boolean mNeedCompress;

    public TbSocketMessage(int cmd) {
        super(cmd);
    }

    /**
     * @return the body: a built Wire message, or its bytes; null if it cannot be built, and then
     * nothing is sent
     */
    public abstract Object encode();

    public int getSequenceId() {
        return mSequenceId;
    }

    public void setSequenceId(int sequenceId) {
        mSequenceId = sequenceId;
    }

    public void setNeedCompress(boolean needCompress) {
        mNeedCompress = needCompress;
    }

    @Override
    public byte[] getBinaryData() {
        Object body = encode();
        if (body == null) {
            return null;
        }
        byte[] data = body instanceof com.squareup.wire.Message
                ? ((com.squareup.wire.Message) body).toByteArray() : (byte[]) body;
        if (mNeedCompress) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                DeflaterOutputStream deflater = new DeflaterOutputStream(out);
                deflater.write(data);
                deflater.close();
                data = out.toByteArray();
            } catch (IOException e) {
                return null;
            }
        }
        return ByteBuffer.allocate(HEADER_SIZE + data.length)
                .put((byte) (mNeedCompress ? FLAG_COMPRESS : 0))
                .putInt(getCmd())
                .putInt(mSequenceId)
                .put(data)
                .array();
    }
}
