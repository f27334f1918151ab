/*
 * Base fragment that fixes the order of view setup. onCreateView inflates initLayout(), binds
 * ButterKnife to the new view and only then calls init(), so init can use the bound views.
 * EventBus registration happens in onCreate, and only when the subclass chain declares a
 * @Subscribe method; it is undone in onDestroy. The ButterKnife binding is undone in
 * onDestroyView.
 */
package com.lorrovex.insist.wxfacepay.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorrovex.insist.wxfacepay.utils.ToastUtil;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Fragment 基类：加载 initLayout() 的布局，绑定 ButterKnife，然后调用 init()。
 * 含有 @Subscribe 方法的子类会注册到 EventBus。
 */
public abstract class BaseFragment extends Fragment {

    protected final String TAG = getClass().getSimpleName();
    protected Context mContext;
    private Unbinder mUnbinder;

    public abstract int initLayout();

    public abstract void init();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored here for startIntent, which builds its intents from this context.
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check keeps the same instance from being registered twice.
        if (hasSubscriber() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(initLayout(), container, false);
        mUnbinder = ButterKnife.bind(this, view);
        init();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the view references that ButterKnife set, because the view is gone
        // while the fragment object may live on.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus 注册没有 @Subscribe 方法的对象会抛异常，所以先检查
     */
    private boolean hasSubscriber() {
        Class<?> clazz = getClass();
        // Walks from the concrete class up to, but not including, BaseFragment, because
        // getDeclaredMethods sees only one class's own methods. For example, a @Subscribe method
        // declared only in an intermediate parent still counts.
        while (clazz != null && clazz != BaseFragment.class) {
            for (Method method : clazz.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
            clazz = clazz.getSuperclass();
        }
        return false;
    }

    public void toast(String msg) {
        ToastUtil.showToast(msg);
    }

    protected boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    protected void startIntent(Class<?> cls) {
        startActivity(new Intent(mContext, cls));
    }
}
