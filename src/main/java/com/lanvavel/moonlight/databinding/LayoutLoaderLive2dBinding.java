/*
 * Holds the views and two bindable values, a Live2dLoaderFragment context and a Live2dProgress,
 * for the layout_loader_live2d layout, along with static inflate and bind entry points. Subclasses
 * implement the setters, and the getters return the protected fields. Every factory overload ends
 * in ViewDataBinding.inflateInternal or bind with the same layout id, using the default component
 * when none is given.
 */
package com.lanvavel.moonlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvavel.moonlight.fragments.alert.Live2dLoaderFragment;
import com.lanvavel.moonlight.models.entities.Live2dProgress;
import com.lanvavel.moonlight.views.TitleView;

public abstract class LayoutLoaderLive2dBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imageView8;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView textView4;
    @NonNull
    public final TextView textView7;
    @NonNull
    public final TitleView titleView2;
    @Bindable
    protected Live2dLoaderFragment mContext;
    @Bindable
    protected Live2dProgress mProgress;
    /**
     * The views arrive already located, so the fields can be final. _localFieldCount tells the
     * base class how many observable slots to reserve.
     */
    protected LayoutLoaderLive2dBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView imageView8
        , ProgressBar progressBar
        , TextView textView4
        , TextView textView7
        , TitleView titleView2
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView8 = imageView8;
        this.progressBar = progressBar;
        this.textView4 = textView4;
        this.textView7 = textView7;
        this.titleView2 = titleView2;
    }
    /**
     * The subclass decides whether storing a context triggers a rebind.
     */
    public abstract void setContext(@Nullable Live2dLoaderFragment Context);
    @Nullable
    public Live2dLoaderFragment getContext() {
        return mContext;
    }
    public abstract void setProgress(@Nullable Live2dProgress Progress);
    @Nullable
    public Live2dProgress getProgress() {
        return mProgress;
    }
    @NonNull
    public static LayoutLoaderLive2dBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root only supplies layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutLoaderLive2dBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and leaves the root view unattached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutLoaderLive2dBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<LayoutLoaderLive2dBinding>inflateInternal(inflater, com.lanvavel.moonlight.R.layout.layout_loader_live2d, null, false, component);
    }
    @NonNull
    @Deprecated
    public static LayoutLoaderLive2dBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LayoutLoaderLive2dBinding>inflateInternal(inflater, com.lanvavel.moonlight.R.layout.layout_loader_live2d, root, attachToRoot, component);
    }
    public static LayoutLoaderLive2dBinding bind(@NonNull View view) {
        // Binds a view that was already inflated from layout_loader_live2d, using the default
        // component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static LayoutLoaderLive2dBinding bind(@NonNull View view, @Nullable Object component) {
        return (LayoutLoaderLive2dBinding)bind(component, view, com.lanvavel.moonlight.R.layout.layout_loader_live2d);
    }
}
