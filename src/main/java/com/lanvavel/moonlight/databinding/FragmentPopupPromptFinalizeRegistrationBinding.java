/*
 * Abstract binding for the finalize-registration popup layout. It exposes the cancel and finalize
 * buttons, the decoration image, the information and title texts, and three bindable values:
 * content text, the owning alert fragment and a disconnecting flag. The getters read the protected
 * fields. The abstract setters are implemented by a subclass that stores each value and refreshes
 * the views that depend on it. Static inflate and bind methods route to ViewDataBinding with the
 * fragment_popup_prompt_finalize_registration layout, using the default component when none is
 * given.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvavel.moonlight.fragments.alert.FinalizeRegistrationAlertFragment;

public abstract class FragmentPopupPromptFinalizeRegistrationBinding extends ViewDataBinding {
  @NonNull
  public final Button cancelButton;

  @NonNull
  public final ImageView decoration;

  @NonNull
  public final Button finalizeRegistrationButton;

  @NonNull
  public final TextView finalizeRegistrationInformation;

  @NonNull
  public final TextView finalizeRegistrationTitle;

  /**
   * Text shown in the information view; null until setContent is called.
   */
  @Bindable
  protected String mContent;

  /**
   * Fragment that receives the button actions. The concrete binding's click handling skips the
   * call while this is null.
   */
  @Bindable
  protected FinalizeRegistrationAlertFragment mContext;

  /**
   * Because this is a primitive boolean it defaults to false, and a null cannot be stored through
   * setVariable.
   */
  @Bindable
  protected boolean mIsDisconnecting;

  /**
   * The views arrive already resolved from the inflated layout. _localFieldCount passes straight
   * through to ViewDataBinding.
   */
  protected FragmentPopupPromptFinalizeRegistrationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button cancelButton, ImageView decoration,
      Button finalizeRegistrationButton, TextView finalizeRegistrationInformation,
      TextView finalizeRegistrationTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelButton = cancelButton;
    this.decoration = decoration;
    this.finalizeRegistrationButton = finalizeRegistrationButton;
    this.finalizeRegistrationInformation = finalizeRegistrationInformation;
    this.finalizeRegistrationTitle = finalizeRegistrationTitle;
  }

  /**
   * Implementations store the value in mContent and request a rebind.
   */
  public abstract void setContent(@Nullable String content);

  @Nullable
  public String getContent() {
    return mContent;
  }

  public abstract void setContext(@Nullable FinalizeRegistrationAlertFragment context);

  @Nullable
  public FinalizeRegistrationAlertFragment getContext() {
    return mContext;
  }

  /**
   * In the concrete binding this switches both the button labels and the cancel action between the
   * disconnect variant and the finalize-later variant.
   */
  public abstract void setIsDisconnecting(boolean isDisconnecting);

  public boolean getIsDisconnecting() {
    return mIsDisconnecting;
  }

  @NonNull
  public static FragmentPopupPromptFinalizeRegistrationBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates detached from any parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentPopupPromptFinalizeRegistrationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPopupPromptFinalizeRegistrationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable Object component) {
    // With attachToParent true the root is added to parent; otherwise parent only supplies layout
    // parameters.
    return ViewDataBinding.<FragmentPopupPromptFinalizeRegistrationBinding>inflateInternal(inflater, com.lanvavel.moonlight.R.layout.fragment_popup_prompt_finalize_registration, parent, attachToParent, component);
  }

  @NonNull
  @Deprecated
  public static FragmentPopupPromptFinalizeRegistrationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentPopupPromptFinalizeRegistrationBinding>inflateInternal(inflater, com.lanvavel.moonlight.R.layout.fragment_popup_prompt_finalize_registration, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout instead of inflating a new one.
   */
  public static FragmentPopupPromptFinalizeRegistrationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPopupPromptFinalizeRegistrationBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentPopupPromptFinalizeRegistrationBinding)bind(component, view, com.lanvavel.moonlight.R.layout.fragment_popup_prompt_finalize_registration);
  }
}
