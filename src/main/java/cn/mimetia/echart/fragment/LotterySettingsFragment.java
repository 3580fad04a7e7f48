/*
 * Shows the lottery settings screen by inflating its layout. It has no logic of its own.
 */
package cn.mimetia.echart.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.mimetia.echart.R;

public class LotterySettingsFragment extends Fragment {

    /**
     * Android re-creates fragments through a public no-argument constructor, so this one has to
     * stay.
     */
    public LotterySettingsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lottery_settings, container, false);
    }

}
