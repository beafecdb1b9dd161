package com.baidu.next.tieba.message.business.im;

import com.baidu.adp.framework.message.SocketResponsedMessage;
import com.squareup.wire.Wire;

/**
 * The answer to 701001, which the link sends each time it is open: its body is an ntim.Error
 * alone, errorno 0 when the server took the link as the signed-in user's.
 */
public class ResponseOnlineMessage extends SocketResponsedMessage {

    public ResponseOnlineMessage() {
        super(701001);
    }

    @Override
    public void decodeInBackGround(int cmd, byte[] data) throws Exception {
        ntim.Error error = new Wire().parseFrom(data, ntim.Error.class);
        setError(error.errorno);
    }
}
