/*
 * Holds typed references to the views of the fragment_popup_prompt_pub_reward layout, plus one
 * bindable WalletEmptyAlertFragment that the popup's click handling calls into. Each static
 * inflate and bind overload ends in ViewDataBinding.inflateInternal or bind with that layout id
 * and casts the result to this type, so the object returned is a concrete subclass. Callers then
 * pass the fragment to setContext, which the subclass implements, and can read it back with
 * getContext.
 */
package com.lanvavel.moonlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvavel.moonlight.R;
import com.lanvavel.moonlight.fragments.alert.WalletEmptyAlertFragment;

public abstract class FragmentPopupPromptPubRewardBinding extends ViewDataBinding {
  @NonNull
  public final TextView bankNoCreditFirstTimeTitle;

  @NonNull
  public final TextView bankNoCreditTitle;

  @NonNull
  public final ImageView bankNoCreditTitleDeco;

  @NonNull
  public final Barrier emptyWalletButtonBarrier;

  @NonNull
  public final Button emptyWalletReload;

  @NonNull
  public final ImageView npcTitleDeco;

  /**
   * Null until setContext is called. FragmentPopupPromptPubRewardBindingImpl writes it there, and
   * its click callback reads it again on each click.
   */
  @Bindable
  protected WalletEmptyAlertFragment mContext;

  /**
   * The views arrive already cast from the subclass's mapped bindings array, in this parameter
   * order rather than slot order. _localFieldCount goes straight on to ViewDataBinding.
   */
  protected FragmentPopupPromptPubRewardBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView bankNoCreditFirstTimeTitle, TextView bankNoCreditTitle,
      ImageView bankNoCreditTitleDeco, Barrier emptyWalletButtonBarrier, Button emptyWalletReload,
      ImageView npcTitleDeco) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bankNoCreditFirstTimeTitle = bankNoCreditFirstTimeTitle;
    this.bankNoCreditTitle = bankNoCreditTitle;
    this.bankNoCreditTitleDeco = bankNoCreditTitleDeco;
    this.emptyWalletButtonBarrier = emptyWalletButtonBarrier;
    this.emptyWalletReload = emptyWalletReload;
    this.npcTitleDeco = npcTitleDeco;
  }

  public abstract void setContext(@Nullable WalletEmptyAlertFragment context);

  @Nullable
  public WalletEmptyAlertFragment getContext() {
    return mContext;
  }

  /**
   * Uses DataBindingUtil's default component. When attachToRoot is false, root only supplies
   * layout parameters and the inflated view is not added to it.
   */
  @NonNull
  public static FragmentPopupPromptPubRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPopupPromptPubRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPopupPromptPubRewardBinding>inflateInternal(inflater, R.layout.fragment_popup_prompt_pub_reward, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPopupPromptPubRewardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with a null parent and attachToRoot false, so the new root view is detached and gets
   * no layout parameters from a container.
   */
  @NonNull
  @Deprecated
  public static FragmentPopupPromptPubRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentPopupPromptPubRewardBinding>inflateInternal(inflater, R.layout.fragment_popup_prompt_pub_reward, null, false, component);
  }

  /**
   * Binds a view that is already inflated, using DataBindingUtil's default component and the same
   * layout id as inflate.
   */
  @NonNull
  public static FragmentPopupPromptPubRewardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPopupPromptPubRewardBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentPopupPromptPubRewardBinding)bind(component, view, R.layout.fragment_popup_prompt_pub_reward);
  }
}
