/*
 * MINA encoder that turns outgoing messages into frames. It first gets a command type and JSON
 * text from the message. A wrapped socket message is unwrapped to its JSON model, and a JSON model
 * supplies both values directly. A Cmd gives its type and is serialized; anything else is
 * serialized with type 0. Configured handlers may then build the buffer; if none does, the default
 * length-type-body frame is used.
 */
package cn.mimetia.echart.socket.factory;

import cn.mimetia.echart.api.model.vo.Cmd;
import cn.mimetia.echart.cmd.CmdJsonModel;
import cn.mimetia.echart.socket.factory.handler.AdapterEncoderHandler;
import cn.mimetia.echart.socket.model.vo.MyMinaSocketMessage;
import cn.mimetia.echart.utils.GsonUtils;

import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class AdapterEncoder extends ProtocolEncoderAdapter {
	private List<AdapterEncoderHandler> handlers;

	public List<AdapterEncoderHandler> getHandlers() {
		return handlers;
	}

	public void setHandlers(List<AdapterEncoderHandler> handlers) {
		this.handlers = handlers;
	}

	public AdapterEncoder() {

	}

	public AdapterEncoder(List<AdapterEncoderHandler> handlers) {
		this.handlers = handlers;
	}

	@Override
	public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
		int type;
		String jsonEntityStr;
		if (message instanceof MyMinaSocketMessage) {
			CmdJsonModel cmdJsonModel = ((MyMinaSocketMessage) message).getMessage();
			// From here on the handlers receive the unwrapped model, not the wrapper.
			message = cmdJsonModel;
			type = cmdJsonModel.getType();
			jsonEntityStr = cmdJsonModel.getJson();
		} else if (message instanceof CmdJsonModel) {
			CmdJsonModel cmdJsonModel = (CmdJsonModel) message;
			type = cmdJsonModel.getType();
			jsonEntityStr = cmdJsonModel.getJson();
		} else if (message instanceof Cmd) {
			Cmd cmd = (Cmd) message;
			type = cmd.getType();
			jsonEntityStr = GsonUtils.toJson(message);
		} else {
			type = 0;
			jsonEntityStr = GsonUtils.toJson(message);
		}
		IoBuffer encodedIoBuffer = null;
		if (handlers != null && !handlers.isEmpty()) {
			for (AdapterEncoderHandler handler : handlers) {
				// The first handler that supports the type encodes the message. If none does,
				// the message goes out in the default frame below.
				if (handler.supports(session, type)) {
					encodedIoBuffer = handler.encode(session, type, message);
					break;
				}
			}
		}
		if (encodedIoBuffer == null) {
			// The length field counts UTF-8 bytes, not characters, so non-ASCII text is measured
			// correctly.
			byte[] cmdBytes = jsonEntityStr.getBytes("UTF-8");
			encodedIoBuffer = IoBuffer.allocate(cmdBytes.length + 8);
			encodedIoBuffer.setAutoExpand(true);
			encodedIoBuffer.putInt(cmdBytes.length);
			encodedIoBuffer.putInt(type);
			encodedIoBuffer.put(cmdBytes);
		}
		// Every buffer is flipped before writing, including one from a handler, so a handler must
		// return its buffer with the position at the end of the data it wrote.
		encodedIoBuffer.flip();
		out.write(encodedIoBuffer);
    }
}
