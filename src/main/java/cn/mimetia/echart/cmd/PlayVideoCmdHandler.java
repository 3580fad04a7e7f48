package cn.mimetia.echart.cmd;

import cn.mimetia.echart.activity.MainActivity;
import cn.mimetia.echart.api.key.PlayVideoKey;
import cn.mimetia.echart.api.model.vo.Cmd;
import cn.mimetia.echart.api.model.vo.PlayVideoVo;
import cn.mimetia.echart.ext.beans.ActivityInitAware;
import cn.mimetia.echart.fragment.ImageMediaFragment;
import cn.mimetia.echart.fragment.MediaFragment;
import cn.mimetia.echart.fragment.VideoMediaFragment;
import cn.mimetia.echart.fragment.WebMediaFragment;
import cn.mimetia.echart.socket.factory.handler.AbstractCmdHandler;
import cn.mimetia.echart.utils.GsonUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 播放媒体: plays a video, image stream or web page over the chart; no data or an unknown type stops it.
 */
public class PlayVideoCmdHandler extends AbstractCmdHandler<PlayVideoVo> implements ActivityInitAware {
	private static final Type MSG_TYPE = new TypeToken<Cmd<PlayVideoVo>>() {
	}.getType();
	private MainActivity activity;

	/**
	 * The options of conf.getConf() (JSON), or null when it is empty.
	 */
	public static Map<String, Object> getConfMap(PlayVideoVo conf) {
		return StringUtils.isEmpty(conf.getConf()) ? null : GsonUtils.toMap(conf.getConf());
	}

	private static MediaFragment createFragment(int type) {
		switch (type) {
			case PlayVideoKey.TYPE_VIDEO:
				return new VideoMediaFragment();
			case PlayVideoKey.TYPE_IMAGE:
				return new ImageMediaFragment();
			case PlayVideoKey.TYPE_WEB:
				return new WebMediaFragment();
			default:
				return null;
		}
	}

	@Override
	protected Type getClassType() {
		return MSG_TYPE;
	}

	/**
	 * initConf (which may do HTTP) runs on the caller's command thread; the fragment is changed on the UI thread.
	 */
	@Override
	public Object execute(Cmd<PlayVideoVo> cmd) throws Exception {
		final MainActivity activity = this.activity;
		if (activity == null) {
			return false;
		}
		final PlayVideoVo conf = cmd.getData();
		MediaFragment created = conf == null ? null : createFragment(conf.getType());
		if (created == null) {
			activity.getMyHandler().post(new Runnable() {
				@Override
				public void run() {
					activity.removeMediaFragment();
				}
			});
			return true;
		}
		MediaFragment playing = activity.getMediaFragment();
		final MediaFragment fragment = playing != null && playing.getClass() == created.getClass() ? playing : created;
		fragment.initConf(conf);
		activity.getMyHandler().post(new Runnable() {
			@Override
			public void run() {
				if (fragment == activity.getMediaFragment()) {
					fragment.resetConf(conf);
					return;
				}
				activity.removeMediaFragment();
				fragment.setActivity(activity);
				fragment.setConf(conf);
				activity.addMediaFragment(fragment);
			}
		});
		return true;
	}

	@Override
	public void initActivity(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void destroyActivity() {
		this.activity = null;
	}

	@Override
	protected int getCmdType() {
		return 96;
	}
}
