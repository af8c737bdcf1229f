/*
 * Binds the fragment_popup_wallet_empty layout to a WalletEmptyAlertFragment, a
 * RemoteConfigService and a free-level flag. The eight view fields are fixed once by the
 * constructor. The three @Bindable fields change only through the abstract setters that a subclass
 * implements, and plain getters read them back. Every static inflate and bind overload resolves to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with this layout id. When no component
 * is given, DataBindingUtil.getDefaultComponent() is used.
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
import com.lanvavel.moonlight.services.firebase.RemoteConfigService;

public abstract class FragmentPopupWalletEmptyBinding extends ViewDataBinding {
  @NonNull
  public final TextView bankNoCreditFirstTimeTitle;

  @NonNull
  public final TextView bankNoCreditTitle;

  @NonNull
  public final ImageView bankNoCreditTitleDeco;

  @NonNull
  public final ImageView coinsImage;

  /**
   * Has no binding expression, so the subclass finds it through its id table and never changes it.
   */
  @NonNull
  public final Barrier emptyWalletButtonBarrier;

  @NonNull
  public final Button emptyWalletPlayAd;

  @NonNull
  public final Button emptyWalletReload;

  @NonNull
  public final ImageView giftImage;

  /**
   * Target of both button clicks in the subclass; when it is null, clicks do nothing.
   */
  @Bindable
  protected WalletEmptyAlertFragment mContext;

  @Bindable
  protected RemoteConfigService mRemoteConfigService;

  /**
   * When true, the first-time title and gift image show, while the coins image and play-ad button
   * hide.
   */
  @Bindable
  protected boolean mIsFreeLevel;

  /**
   * _localFieldCount is the number of observed slots the subclass tracks, four LiveData values for
   * the Impl.
   */
  protected FragmentPopupWalletEmptyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView bankNoCreditFirstTimeTitle, TextView bankNoCreditTitle,
      ImageView bankNoCreditTitleDeco, ImageView coinsImage, Barrier emptyWalletButtonBarrier,
      Button emptyWalletPlayAd, Button emptyWalletReload, ImageView giftImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bankNoCreditFirstTimeTitle = bankNoCreditFirstTimeTitle;
    this.bankNoCreditTitle = bankNoCreditTitle;
    this.bankNoCreditTitleDeco = bankNoCreditTitleDeco;
    this.coinsImage = coinsImage;
    this.emptyWalletButtonBarrier = emptyWalletButtonBarrier;
    this.emptyWalletPlayAd = emptyWalletPlayAd;
    this.emptyWalletReload = emptyWalletReload;
    this.giftImage = giftImage;
  }

  /**
   * Implementations store the value, mark it dirty and schedule a rebind; the getter only returns
   * the stored field.
   */
  public abstract void setContext(@Nullable WalletEmptyAlertFragment context);

  @Nullable
  public WalletEmptyAlertFragment getContext() {
    return mContext;
  }

  public abstract void setRemoteConfigService(@Nullable RemoteConfigService remoteConfigService);

  @Nullable
  public RemoteConfigService getRemoteConfigService() {
    return mRemoteConfigService;
  }

  public abstract void setIsFreeLevel(boolean isFreeLevel);

  public boolean getIsFreeLevel() {
    return mIsFreeLevel;
  }

  @NonNull
  public static FragmentPopupWalletEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentPopupWalletEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPopupWalletEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot pass straight through, so with attachToRoot false the caller must add
    // getRoot() itself.
    return ViewDataBinding.<FragmentPopupWalletEmptyBinding>inflateInternal(inflater, R.layout.fragment_popup_wallet_empty, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentPopupWalletEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so parent layout params are not applied and the caller places
    // getRoot().
    return ViewDataBinding.<FragmentPopupWalletEmptyBinding>inflateInternal(inflater, R.layout.fragment_popup_wallet_empty, null, false, component);
  }

  public static FragmentPopupWalletEmptyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPopupWalletEmptyBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view is the root of a fragment_popup_wallet_empty inflation.
    return (FragmentPopupWalletEmptyBinding)bind(component, view, R.layout.fragment_popup_wallet_empty);
  }
}
