/*
 * Declares the two text views of the end-of-beta screen and the vampire name shown in one of them,
 * leaving setVampireName to a subclass that schedules the rebind. The static helpers inflate or
 * bind R.layout.fragment_end_beta, the short forms supplying DataBindingUtil's default component.
 */
package com.lanvavel.moonlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvavel.moonlight.R;

public abstract class FragmentEndBetaBinding extends ViewDataBinding {
    @NonNull
    public final TextView textView5;
    @NonNull
    public final TextView textView6;
    /**
     * Name the subclass inserts into textView6's formatted title; it is null until set.
     */
    @Bindable
    protected String mVampireName;

    /**
     * The views arrive in the order the subclass pulls them from its bindings array and are kept
     * final.
     */
    protected FragmentEndBetaBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView textView5, TextView textView6) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView5 = textView5;
        this.textView6 = textView6;
    }
    /**
     * The subclass sets a dirty bit and requests a rebind.
     */
    public abstract void setVampireName(@Nullable String VampireName);
    @Nullable
    public String getVampireName() {
        return mVampireName;
    }
    @NonNull
    public static FragmentEndBetaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentEndBetaBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentEndBetaBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentEndBetaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (FragmentEndBetaBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_end_beta, root, attachToRoot, component);
    }
    @Deprecated
    @NonNull
    public static FragmentEndBetaBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (FragmentEndBetaBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_end_beta, null, false, component);
    }
    @Deprecated
    public static FragmentEndBetaBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the view was inflated from fragment_end_beta.
        return (FragmentEndBetaBinding)bind(component, view, R.layout.fragment_end_beta);
    }
}
