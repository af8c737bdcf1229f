/*
 * Holds the views and the two bindable values, the chapter number and vampireName, for the
 * fragment_wait_next_chapter layout, along with static inflate and bind entry points. Subclasses
 * implement both setters, and the getters return the protected fields that those setters write.
 * Every inflate and bind overload ends in ViewDataBinding.inflateInternal or bind with the same
 * layout id, using the default component when the caller gives none.
 */
package com.lanvavel.moonlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentWaitNextChapterBinding extends ViewDataBinding {
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton discoverButton;
    @NonNull
    public final TextView textView5;
    @NonNull
    public final TextView title;
    @NonNull
    public final ImageView titleDeco;
    @Bindable
    protected Integer mChapter;
    @Bindable
    protected String mVampireName;
    /**
     * _localFieldCount is the number of observable slots the subclass needs. The views arrive
     * already located, which lets these fields be final.
     */
    protected FragmentWaitNextChapterBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatButton discoverButton
        , TextView textView5
        , TextView title
        , ImageView titleDeco
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.discoverButton = discoverButton;
        this.textView5 = textView5;
        this.title = title;
        this.titleDeco = titleDeco;
    }
    public abstract void setChapter(@Nullable Integer Chapter);
    @Nullable
    public Integer getChapter() {
        return mChapter;
    }
    public abstract void setVampireName(@Nullable String VampireName);
    @Nullable
    public String getVampireName() {
        return mVampireName;
    }
    @NonNull
    public static FragmentWaitNextChapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root only supplies layout parameters and the inflated view is
        // not added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentWaitNextChapterBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root view is left unattached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentWaitNextChapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<FragmentWaitNextChapterBinding>inflateInternal(inflater, com.lanvavel.moonlight.R.layout.fragment_wait_next_chapter, null, false, component);
    }
    @NonNull
    @Deprecated
    public static FragmentWaitNextChapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentWaitNextChapterBinding>inflateInternal(inflater, com.lanvavel.moonlight.R.layout.fragment_wait_next_chapter, root, attachToRoot, component);
    }
    public static FragmentWaitNextChapterBinding bind(@NonNull View view) {
        // Binds a view that was already inflated from fragment_wait_next_chapter, using the
        // default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentWaitNextChapterBinding bind(@NonNull View view, @Nullable Object component) {
        // The base bind looks up the layout id, and the result is cast down to this layout's
        // binding type.
        return (FragmentWaitNextChapterBinding)bind(component, view, com.lanvavel.moonlight.R.layout.fragment_wait_next_chapter);
    }
}
