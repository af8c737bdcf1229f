/*
 * Declares typed handles for the intro-replay confirmation layout and the fragment that receives
 * its button clicks, leaving setContext to a subclass. The subclass constructor passes in two
 * buttons, a description and a TitleView, which are kept final. The static helpers inflate or bind
 * R.layout.fragment_confirm_intro_replay, with the short forms supplying DataBindingUtil's default
 * component.
 */
package com.lanvavel.moonlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvavel.moonlight.R;
import com.lanvavel.moonlight.fragments.journal.ReplayIntroFragment;
import com.lanvavel.moonlight.views.TitleView;

public abstract class FragmentConfirmIntroReplayBinding extends ViewDataBinding {
    @NonNull
    public final Button replayIntroCancel;
    @NonNull
    public final TextView replayIntroDescription;
    @NonNull
    public final TitleView replayIntroTitle;
    @NonNull
    public final Button replayIntroValidate;
    /**
     * Fragment whose validate and cancel methods the subclass's click listeners call. It stays
     * null until setContext runs, and clicks are ignored meanwhile.
     */
    @Bindable
    protected ReplayIntroFragment mContext;

    /**
     * Stores the views in the order the subclass reads them from its bindings array.
     */
    protected FragmentConfirmIntroReplayBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button replayIntroCancel, TextView replayIntroDescription, TitleView replayIntroTitle
        , Button replayIntroValidate) {
        super(_bindingComponent, _root, _localFieldCount);
        this.replayIntroCancel = replayIntroCancel;
        this.replayIntroDescription = replayIntroDescription;
        this.replayIntroTitle = replayIntroTitle;
        this.replayIntroValidate = replayIntroValidate;
    }
    /**
     * When this is set, the subclass records a dirty bit and requests a rebind.
     */
    public abstract void setContext(@Nullable ReplayIntroFragment Context);
    @Nullable
    public ReplayIntroFragment getContext() {
        return mContext;
    }
    @NonNull
    public static FragmentConfirmIntroReplayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentConfirmIntroReplayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentConfirmIntroReplayBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentConfirmIntroReplayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (FragmentConfirmIntroReplayBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_confirm_intro_replay, root, attachToRoot, component);
    }
    @Deprecated
    @NonNull
    public static FragmentConfirmIntroReplayBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (FragmentConfirmIntroReplayBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_confirm_intro_replay, null, false, component);
    }
    @Deprecated
    public static FragmentConfirmIntroReplayBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragmentConfirmIntroReplayBinding)bind(component, view, R.layout.fragment_confirm_intro_replay);
    }
}
