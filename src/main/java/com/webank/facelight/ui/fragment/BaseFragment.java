/*
 * Base for fragments whose subclass layout sits in a shared frame with a title bar. onCreateView
 * inflates the frame, keeps the inflater and content container, then calls initView, so the view
 * helpers only work from initView onward.
 */
package com.webank.facelight.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.webank.facelight.R;
import com.webank.facelight.ui.component.TitleBar;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    private LinearLayout contentLayout;
    private TitleBar titleBar;

    private LayoutInflater inflater;



    public <T> T findView(int resId) {
        return (T) contentLayout.findViewById(resId);
    }

    public abstract void initView();

    public <T extends View> T findClickableView(int resId) {
        T v = contentLayout.findViewById(resId);
        v.setOnClickListener(this);
        return v;
    }

    public void hideTitleBar() {
        titleBar.setVisibility(View.GONE);
    }

    public View addContentView(int resId) {
        // A null parent drops the layout's own root params, so MATCH_PARENT is set explicitly; the
        // container, not the new view, is returned.
        View contentView = inflater.inflate(resId, null);
        contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        contentLayout.addView(contentView);
        return contentLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.wbcf_base_fragment_layout, container, false);
        contentLayout = view.findViewById(R.id.wbcf_contain);
        // Looked up inside the content container, not the whole frame, so the title bar id must
        // sit under that container.
        titleBar = findView(R.id.wbcf_title_bar);
        initView();
        return view;
    }
}
