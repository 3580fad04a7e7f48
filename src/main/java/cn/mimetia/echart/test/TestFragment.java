/*
 * Runs an environment check each time the fragment resumes, then either moves on to the preload
 * screen or shows a failure message. onResume calls startTest, which builds a TestTask around the
 * activity's message, result and progress views and executes it. The task's completion callback
 * lands in doAfterTest on the UI thread. The testTask field is non-null while a check runs and is
 * cleared when it ends.
 */
package cn.mimetia.echart.test;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.mimetia.echart.R;
import cn.mimetia.echart.fragment.PreloadFragment;

public class TestFragment extends Fragment {
	private TestTask testTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_test, container, false);
	}

	private void startTest() {
		// Only one check runs at a time: a resume while a task is still running finds the field
		// set and starts nothing.
		if (testTask == null) {
			TextView msgView = (TextView) this.getActivity().findViewById(
					R.id.textView_test_msg);
			TextView resultView = (TextView) this.getActivity().findViewById(
					R.id.textView_test_result);
			ProgressBar progressBar = (ProgressBar) this.getActivity()
					.findViewById(R.id.progressBar_test);
			testTask = new TestTask(this.getActivity(), msgView, progressBar,
					resultView, new Runnable() {
						@Override
						public void run() {
							doAfterTest();
						}
					});
			testTask.execute();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		startTest();
	}

	private void doAfterTest() {
		TestTask tt = this.testTask;
		this.testTask = null;
		// Left or detached meanwhile: the next onResume runs the test again.
		if (!isResumed()) {
			return;
		}
		// Only the HttpClient and WebView results decide whether to continue; the XWalkView result
		// is not consulted here.
		if (tt.isHttpClientSuccess() && tt.isWebViewSuccess()) {
			FragmentTransaction transaction = this.getActivity()
					.getFragmentManager().beginTransaction();
			transaction.replace(R.id.container, new PreloadFragment());
			transaction.commit();
		} else {
			TextView msgView = (TextView) this.getActivity().findViewById(
					R.id.textView_test_msg);
			msgView.setText("你的环境无法运行，请联系技术支持");
		}
	}

}
