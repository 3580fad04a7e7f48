/*
 * Inflates the absolute-layout screen and keeps its root ViewGroup, so that views can later be
 * added to it in code.
 */
package cn.mimetia.echart.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.mimetia.echart.R;

public class AbsoluteLayoutFragment extends Fragment {
    private ViewGroup rootView; //根

    /**
     * Returns null until onCreateView has run.
     */
    public ViewGroup getRootView() {
        return rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_absolute_layout, container, false);
        return rootView;
    }

}
