package com.renberia.watch.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base page. Each view creation runs initCreateView, initView, initData and initListener in that
 * order, so views are found before data fills them and listeners are set last.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The hosting activity, set when the page is attached and kept after it detaches.
     */
    protected Activity mActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = initCreateView(inflater);
        initView(rootView);
        initData(savedInstanceState);
        initListener();
        return rootView;
    }

    /**
     * 创建布局 View
     */
    protected abstract View initCreateView(LayoutInflater inflater);

    /**
     * 初始化View
     */
    protected abstract void initView(View rootView);

    /**
     * 初始化数据, savedInstanceState is the state saved by onSaveInstanceState, or null.
     */
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * 初始化OnClickListener以及其他事件
     */
    protected void initListener() {
    }
}
