/*
 * Holds the two views of the fragment_pub_reward layout, an icon and a timer text, together with a
 * PubRewardFragment and a RemoteConfigService declared @Bindable. The constructor fixes the view
 * fields. The bindable fields change only through abstract setters that a subclass implements, and
 * plain getters read them back. Every static inflate and bind overload resolves to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with this layout id. When no component
 * is given, DataBindingUtil.getDefaultComponent() is used.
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

import com.lanvavel.moonlight.R;
import com.lanvavel.moonlight.fragments.option.PubRewardFragment;
import com.lanvavel.moonlight.services.firebase.RemoteConfigService;

public abstract class FragmentPubRewardBinding extends ViewDataBinding {
  @NonNull
  public final ImageView pubRewardIcon;

  @NonNull
  public final TextView pubRewardTimer;

  @Bindable
  protected PubRewardFragment mContext;

  @Bindable
  protected RemoteConfigService mRemoteConfigService;

  /**
   * _localFieldCount is the number of observed slots the subclass tracks.
   */
  protected FragmentPubRewardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView pubRewardIcon, TextView pubRewardTimer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pubRewardIcon = pubRewardIcon;
    this.pubRewardTimer = pubRewardTimer;
  }

  /**
   * The subclass decides how a new value reaches the views; the getter only returns the stored
   * field.
   */
  public abstract void setContext(@Nullable PubRewardFragment context);

  @Nullable
  public PubRewardFragment getContext() {
    return mContext;
  }

  public abstract void setRemoteConfigService(@Nullable RemoteConfigService remoteConfigService);

  @Nullable
  public RemoteConfigService getRemoteConfigService() {
    return mRemoteConfigService;
  }

  @NonNull
  public static FragmentPubRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentPubRewardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPubRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot pass straight through to inflation.
    return ViewDataBinding.<FragmentPubRewardBinding>inflateInternal(inflater, R.layout.fragment_pub_reward, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentPubRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the caller must place getRoot() into the view hierarchy.
    return ViewDataBinding.<FragmentPubRewardBinding>inflateInternal(inflater, R.layout.fragment_pub_reward, null, false, component);
  }

  public static FragmentPubRewardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPubRewardBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view is the root of a fragment_pub_reward inflation.
    return (FragmentPubRewardBinding)bind(component, view, R.layout.fragment_pub_reward);
  }
}
