package cn.mimetia.echart.socket.factory;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.junit.Test;

import java.util.Collections;

import cn.mimetia.echart.cmd.CmdJsonModel;
import cn.mimetia.echart.socket.factory.handler.AdapterEncoderHandler;

import static org.junit.Assert.assertEquals;

public class AdapterEncoderTest {

    @Test
    public void aTypeThatNoHandlerTakesGoesOutInTheDefaultFrame() throws Exception {
        AdapterEncoderHandler other = new AdapterEncoderHandler() {
            public boolean supports(IoSession session, int type) {
                return type == 99;
            }

            public IoBuffer encode(IoSession session, int messageType, Object message) {
                throw new UnsupportedOperationException();
            }
        };
        ProtocolCodecSession session = new ProtocolCodecSession();
        new AdapterEncoder(Collections.singletonList(other)).encode(session, new CmdJsonModel(9, null, "{}"), session.getEncoderOutput());
        IoBuffer frame = (IoBuffer) session.getEncoderOutputQueue().poll();
        assertEquals(2, frame.getInt());
        assertEquals(9, frame.getInt());
        assertEquals('{', frame.get());
    }
}
