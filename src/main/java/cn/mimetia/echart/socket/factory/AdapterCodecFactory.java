/*
 * MINA codec factory that hands the same encoder and decoder instances to every session. They can
 * be supplied through the constructor or the setters. If none was set when a session asks, one is
 * built with its no-argument constructor and kept for later sessions.
 */
package cn.mimetia.echart.socket.factory;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public class AdapterCodecFactory implements ProtocolCodecFactory {
    private AdapterEncoder encoder;
    private AdapterDecoder decoder;

    public void setEncoder(AdapterEncoder encoder) {
        this.encoder = encoder;
    }

    public void setDecoder(AdapterDecoder decoder) {
        this.decoder = decoder;
    }

    public AdapterEncoder getEncoder() {
        if (encoder == null) {
            encoder = new AdapterEncoder();
        }
        return encoder;
    }

    public AdapterDecoder getDecoder() {
        if (decoder == null) {
            decoder = new AdapterDecoder();
        }
        return decoder;
    }

    public AdapterCodecFactory() {
    }

    public AdapterCodecFactory(AdapterEncoder encoder, AdapterDecoder decoder) {
        this.encoder = encoder;
        this.decoder = decoder;
    }

    /**
     * The session argument is ignored; the result comes from the lazy getters above.
     */
    @Override
    public ProtocolEncoder getEncoder(IoSession session) throws Exception {
        return getEncoder();
    }

    @Override
    public ProtocolDecoder getDecoder(IoSession session) throws Exception {
        return getDecoder();
    }
}
