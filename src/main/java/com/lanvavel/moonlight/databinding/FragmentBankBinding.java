/*
 * Base type for the fragment_bank binding. It holds final references to five BankProductLayout
 * views and a TitleView, plus two bindable variables: a MarketingViewModel and an int free amount.
 * The getters return the stored values, while the setters are abstract and leave storing and
 * rebinding to the concrete subclass. The inflate and bind overloads pass DataBindingUtil's
 * default component on to the forms that give R.layout.fragment_bank to ViewDataBinding.
 */
package com.lanvavel.moonlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvavel.moonlight.R;
import com.lanvavel.moonlight.models.viewmodels.MarketingViewModel;
import com.lanvavel.moonlight.views.TitleView;
import com.lanvavel.moonlight.views.layouts.BankProductLayout;

public abstract class FragmentBankBinding extends ViewDataBinding {
  @NonNull
  public final BankProductLayout product1;

  @NonNull
  public final BankProductLayout product2;

  @NonNull
  public final BankProductLayout product3;

  @NonNull
  public final BankProductLayout product4;

  @NonNull
  public final BankProductLayout product5;

  @NonNull
  public final TitleView title;

  /**
   * Null until setMarketing stores a value, which getMarketing then returns.
   */
  @Bindable
  protected MarketingViewModel mMarketing;

  /**
   * As a primitive int this cannot be null; getFreeAmount returns 0 before any call to
   * setFreeAmount.
   */
  @Bindable
  protected int mFreeAmount;

  /**
   * The six view parameters arrive in field order and are stored once; _localFieldCount sizes the
   * base class's observed-slot table.
   */
  protected FragmentBankBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BankProductLayout product1, BankProductLayout product2, BankProductLayout product3,
      BankProductLayout product4, BankProductLayout product5, TitleView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.product1 = product1;
    this.product2 = product2;
    this.product3 = product3;
    this.product4 = product4;
    this.product5 = product5;
    this.title = title;
  }

  public abstract void setMarketing(@Nullable MarketingViewModel marketing);

  @Nullable
  public MarketingViewModel getMarketing() {
    return mMarketing;
  }

  /**
   * Takes a primitive, so the free amount can be reset to a number such as 0 but never cleared to
   * null.
   */
  public abstract void setFreeAmount(int freeAmount);

  public int getFreeAmount() {
    return mFreeAmount;
  }

  @NonNull
  public static FragmentBankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentBankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentBankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<FragmentBankBinding>inflateInternal(inflater, R.layout.fragment_bank, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentBankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false returns a detached tree that has no parent layout
    // parameters applied.
    return ViewDataBinding.<FragmentBankBinding>inflateInternal(inflater, R.layout.fragment_bank, null, false, component);
  }

  public static FragmentBankBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentBankBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentBankBinding)bind(component, view, R.layout.fragment_bank);
  }
}
