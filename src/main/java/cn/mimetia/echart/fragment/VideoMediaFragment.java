/*
 * Plays a video from a configured URL in a TextureView that is stacked on the layout built by the
 * parent fragment. Playback can start from two sides: when the texture's surface becomes
 * available, or when a new configuration arrives through resetConf. The saved surface links the
 * two, so playVideo does nothing until a surface exists. initConf can resolve an authenticated
 * address ahead of time with one GET and store it under "realUrl" in the configuration attributes,
 * which getPlayUrl then prefers. One MediaPlayer is reused across plays, prepared asynchronously
 * and started in onPrepared, with buffering and errors shown to the user.
 */
package cn.mimetia.echart.fragment;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.mimetia.echart.api.model.vo.PlayVideoVo;
import cn.mimetia.echart.cmd.PlayVideoCmdHandler;
import cn.mimetia.echart.core.utils.HttpClientUtils;

import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

/**
 * 视频播放器片段
 */
public class VideoMediaFragment extends MediaFragment implements
		TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener {
	/**
	 * Created lazily by startVideo, reused through reset, and released and set to null by
	 * stopVideo.
	 */
	private MediaPlayer mediaPlayer;
	private TextureView videoView;
	/**
	 * Null until the TextureView reports its surface, which keeps playVideo from starting playback
	 * too early.
	 */
	private SurfaceTexture surface;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The parent's view must be a FrameLayout or this cast throws; the video view is added on
		// top of its existing children.
		FrameLayout layout = (FrameLayout) super.onCreateView(inflater,
				container, savedInstanceState);
		// 视频播放
		videoView = new TextureView(getActivity());
		// Once the view is attached and its surface exists, onSurfaceTextureAvailable fires and
		// starts the first playback.
		videoView.setSurfaceTextureListener(this);
		layout.addView(videoView);
		return layout;
	}

	@Override
	public TextureView getVideoView() {
		return videoView;
	}

	@Override
	public void resetConf(PlayVideoVo conf) {
		super.resetConf(conf);
		playVideo();
	}

	/**
	 * 需要页面认证时，先请求一次地址，记录跳转后的真实地址
	 */
	@Override
	public void initConf(PlayVideoVo conf) throws Exception {
		Map<String, Object> confMap = PlayVideoCmdHandler.getConfMap(conf);
		if (confMap != null) {
			Boolean isAuthUrl = (Boolean) confMap.get("isAuthUrl");// 页面认证
			if (Boolean.TRUE.equals(isAuthUrl)) {
				HttpContext httpContext = new BasicHttpContext();
				HttpGet httpGet = new HttpGet(conf.getUrl());
				// The response body is discarded; the call only serves to fill the context with
				// the target host and the request last executed, which after redirects is the
				// final one.
				HttpClientUtils.toString(HttpClientUtils.getFreeHttpClient(),
						httpGet, httpContext);

				HttpHost currentHost = (HttpHost) httpContext
						.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
				HttpUriRequest currentReq = (HttpUriRequest) httpContext
						.getAttribute(ExecutionContext.HTTP_REQUEST);
				String realUrl = "";
				if (currentReq.getURI().isAbsolute()) {
					realUrl = currentReq.getURI().toString();
				} else {
					realUrl = currentHost.toURI()
							+ String.valueOf(currentReq.getURI());
				}
				// getPlayUrl uses this value instead of the configured URL.
				conf.getAttrs().put("realUrl", realUrl);
			}

		}

	}

	
	private String getPlayUrl() {
		PlayVideoVo nowConf = getConf();
		Map<String, Object> attrs = nowConf.getAttrs();
		String url = nowConf.getUrl();
		// Without attributes or a resolved address, the configured URL is played.
		if (attrs != null && attrs.containsKey("realUrl")) {
			url = (String) attrs.get("realUrl");
		}
		return url;
	}

	/**
	 * 播放视频
	 */
	@Override
	protected void playVideo() {
		// Playback restarts only when there is no previous configuration or the URL has changed;
		// the same URL keeps the current playback running.
		if (oldConf == null || !getConf().getUrl().equals(oldConf.getUrl())) {
			// Without a surface, onSurfaceTextureAvailable starts playback later using the current
			// configuration.
			if (surface != null) {
				try {
					startVideo();
				} catch (Exception e) {
				}
			}
		}

	}

	private void startVideo() {
		Surface videoSurface = new Surface(surface);
		try {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			} else {
				// reset returns a used player to the idle state, which setDataSource requires.
				mediaPlayer.reset();
			}
			mediaPlayer.setDataSource(getPlayUrl());
			mediaPlayer.setSurface(videoSurface);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnBufferingUpdateListener(this);
			// Returns immediately; onPrepared starts playback once the stream is ready, so network
			// loading does not block this thread.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The player holds its own reference to the surface, so this one is released each time.
		videoSurface.release();
	}

	/**
	 * 停止播放
	 */
	@Override
	protected void stopVideo() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				// 出错或未准备好的播放器不能stop，照常释放
			}
			mediaPlayer.release();
			// Nulling it makes the next startVideo build a new player instead of resetting a
			// released one.
			mediaPlayer = null;
		}
	}

	// / 事件

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
			int height) {
		this.surface = surface;
		startVideo();
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// Returning false leaves releasing the SurfaceTexture to the listener rather than the
		// TextureView.
		return false;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// msgLayout comes from the parent; while it is null, buffering progress is not shown.
		if (msgLayout == null) {
			return;
		}
		// At 100 the message is hidden; for example, 45 shows "缓冲：45%".
		if (percent >= 100) {
			this.hideMsg();
		} else {
			StringBuilder msg = new StringBuilder();
			msg.append("缓冲：").append(percent).append("%");
			showMsg(msg);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (activity != null) {
			StringBuilder msg = new StringBuilder();
			msg.append("播放视频出错，what：").append(what).append("，extra：")
					.append(extra);
			// Posted through runOnUiThread so the toast is shown on the UI thread, whichever
			// thread delivers the error.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
				}
			});

		}
		// False tells MediaPlayer the error was not handled here.
		return false;
	}

}
