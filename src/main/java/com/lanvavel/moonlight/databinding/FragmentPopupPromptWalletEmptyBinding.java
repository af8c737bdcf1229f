/*
 * Holds typed references to the views of the fragment_popup_prompt_wallet_empty layout, including
 * the emptyWalletReload and emptyWalletPlayAd buttons, plus one bindable WalletEmptyAlertFragment.
 * The static inflate and bind overloads all pass that layout id to ViewDataBinding.inflateInternal
 * or bind and cast the result to this type, so they return a concrete subclass. The fragment is
 * supplied through setContext, which the subclass implements, and read back with getContext.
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

public abstract class FragmentPopupPromptWalletEmptyBinding extends ViewDataBinding {
  @NonNull
  public final TextView bankNoCreditTitle;

  @NonNull
  public final ImageView bankNoCreditTitleDeco;

  @NonNull
  public final Barrier emptyWalletButtonBarrier;

  @NonNull
  public final Button emptyWalletPlayAd;

  @NonNull
  public final Button emptyWalletReload;

  @NonNull
  public final ImageView npcTitleDeco;

  /**
   * Null until setContext runs. FragmentPopupPromptWalletEmptyBindingImpl writes it there, and
   * both of its click callbacks read it when a button is clicked.
   */
  @Bindable
  protected WalletEmptyAlertFragment mContext;

  /**
   * The views arrive already cast from the subclass's bindings array. emptyWalletPlayAd comes
   * before emptyWalletReload here, even though reload holds the lower slot.
   */
  protected FragmentPopupPromptWalletEmptyBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView bankNoCreditTitle, ImageView bankNoCreditTitleDeco,
      Barrier emptyWalletButtonBarrier, Button emptyWalletPlayAd, Button emptyWalletReload,
      ImageView npcTitleDeco) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bankNoCreditTitle = bankNoCreditTitle;
    this.bankNoCreditTitleDeco = bankNoCreditTitleDeco;
    this.emptyWalletButtonBarrier = emptyWalletButtonBarrier;
    this.emptyWalletPlayAd = emptyWalletPlayAd;
    this.emptyWalletReload = emptyWalletReload;
    this.npcTitleDeco = npcTitleDeco;
  }

  public abstract void setContext(@Nullable WalletEmptyAlertFragment context);

  @Nullable
  public WalletEmptyAlertFragment getContext() {
    return mContext;
  }

  /**
   * Uses DataBindingUtil's default component. With attachToRoot false, root only supplies layout
   * parameters.
   */
  @NonNull
  public static FragmentPopupPromptWalletEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPopupPromptWalletEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPopupPromptWalletEmptyBinding>inflateInternal(inflater, R.layout.fragment_popup_prompt_wallet_empty, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPopupPromptWalletEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with a null parent and attachToRoot false, which gives a detached root view.
   */
  @NonNull
  @Deprecated
  public static FragmentPopupPromptWalletEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentPopupPromptWalletEmptyBinding>inflateInternal(inflater, R.layout.fragment_popup_prompt_wallet_empty, null, false, component);
  }

  /**
   * Binds an already inflated view, using the default component and the same layout id as inflate.
   */
  @NonNull
  public static FragmentPopupPromptWalletEmptyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPopupPromptWalletEmptyBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentPopupPromptWalletEmptyBinding)bind(component, view, R.layout.fragment_popup_prompt_wallet_empty);
  }
}
