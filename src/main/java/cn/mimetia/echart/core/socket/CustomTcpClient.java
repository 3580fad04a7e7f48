package cn.mimetia.echart.core.socket;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import cn.mimetia.echart.activity.MainActivity;
import cn.mimetia.echart.api.key.PlayVideoKey;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.service.VariableService;
import cn.mimetia.echart.fragment.MediaFragment;
import cn.mimetia.echart.model.vo.PlayVideoFrameConf;
import cn.mimetia.echart.socket.factory.AdapterDecoder;
import cn.mimetia.echart.socket.factory.AdapterEncoder;
import cn.mimetia.echart.socket.factory.handler.AdapterDecoderHandler;
import cn.mimetia.echart.socket.model.vo.SocketPacket;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 图片流客户端: receives JPEG frames (type HANDLE_TYPE_JPEG in the app's frame) and draws them on the media fragment's surface.
 */
public class CustomTcpClient extends IoHandlerAdapter implements AfterLoadBeanAware {
	private static final Logger logger = LoggerFactory.getLogger(CustomTcpClient.class);
	private final String host;
	private final int port;
	private BeanFactory beanFactory;
	private VariableService variableService;
	private NioSocketConnector connector;
	private IoSession session;
	private volatile boolean stopped;

	public CustomTcpClient(String host, int port) {
		this.host = host;
		this.port = port;
	}

	@Override
	public void afterLoadBean(BeanFactory beanFactory) {
		this.beanFactory = beanFactory;
		this.variableService = beanFactory.getBean("variableService", VariableService.class);
	}

	/**
	 * Connects and waits for the connection; frames are then drawn on MINA's thread.
	 */
	public void start() throws Exception {
		List<AdapterDecoderHandler> handlers = Arrays.<AdapterDecoderHandler>asList(new AdapterDecoderHandler() {
			@Override
			public Object decoder(IoSession session, int messageType, IoBuffer in, int remaining) {
				if (messageType != PlayVideoKey.HANDLE_TYPE_JPEG) {
					return null;
				}
				byte[] data = new byte[remaining];
				in.get(data);
				return new SocketPacket(remaining, messageType, data);
			}
		});
		connector = new NioSocketConnector();
		connector.setConnectTimeoutMillis(30000);
		connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new AdapterEncoder(), new AdapterDecoder(handlers)));
		connector.setHandler(this);
		ConnectFuture future = connector.connect(new InetSocketAddress(host, port));
		future.awaitUninterruptibly();
		session = future.getSession();
		logger.info("图片流已连接：{}:{}", host, port);
		if (stopped) {
			stop();
		}
	}

	public void stop() throws Exception {
		stopped = true;
		if (session != null) {
			session.closeNow();
			session = null;
		}
		if (connector != null) {
			connector.dispose();
			connector = null;
		}
	}

	@Override
	public void messageReceived(IoSession session, Object message) {
		if (message instanceof SocketPacket && !stopped) {
			drawFrame(((SocketPacket) message).getData());
		}
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) {
		logger.error("图片流出错", cause);
	}

	/**
	 * Auto layout: scale and rotate as the fragment's playVideoFrameConf says; otherwise fit the surface.
	 */
	private void drawFrame(byte[] data) {
		MainActivity activity = beanFactory.getBean("ardActivity", MainActivity.class);
		MediaFragment fragment = activity == null ? null : activity.getMediaFragment();
		View view = fragment == null ? null : fragment.getVideoView();
		if (!(view instanceof SurfaceView)) {
			return;
		}
		SurfaceHolder holder = ((SurfaceView) view).getHolder();
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap == null || !holder.getSurface().isValid()) {
			return;
		}
		Canvas canvas = holder.lockCanvas();
		if (canvas == null) {
			bitmap.recycle();
			return;
		}
		try {
			PlayVideoFrameConf frameConf = variableService.getAttr("playVideoFrameConf");
			Matrix matrix = new Matrix();
			if (frameConf != null && frameConf.getVideoConf() == fragment.getConf()) {
				matrix.postScale(frameConf.getScaleX(), frameConf.getScaleY());
				matrix.postRotate(frameConf.getRotate());
			} else {
				matrix.postScale((float) canvas.getWidth() / bitmap.getWidth(), (float) canvas.getHeight() / bitmap.getHeight());
			}
			RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
			matrix.mapRect(rect);
			matrix.postTranslate(-rect.left, -rect.top);
			canvas.drawColor(Color.BLACK);
			canvas.drawBitmap(bitmap, matrix, null);
		} finally {
			holder.unlockCanvasAndPost(canvas);
			bitmap.recycle();
		}
	}
}
