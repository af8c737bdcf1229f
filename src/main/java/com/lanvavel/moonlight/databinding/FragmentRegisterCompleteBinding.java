/*
 * Holds typed references to the nine named views of the fragment_register_complete layout, plus
 * one bindable boolean, isFastRegister. Those views include the email and password
 * ValidatableEditText fields, their error TextViews, and the Facebook and validate buttons. The
 * static inflate and bind overloads all pass that layout id to ViewDataBinding.inflateInternal or
 * bind and cast the result to this type, so they return a concrete subclass. The flag is written
 * through setIsFastRegister, which the subclass implements, and read with getIsFastRegister.
 */
package com.lanvavel.moonlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvavel.moonlight.R;
import com.lanvavel.moonlight.views.TitleView;
import com.lanvavel.moonlight.views.ValidatableEditText;

public abstract class FragmentRegisterCompleteBinding extends ViewDataBinding {
  @NonNull
  public final TitleView accountTitle;

  @NonNull
  public final ValidatableEditText registerEmail;

  @NonNull
  public final TextView registerEmailError;

  @NonNull
  public final Button registerFacebook;

  @NonNull
  public final ConstraintLayout registerOr;

  @NonNull
  public final TextView registerOrText;

  @NonNull
  public final ValidatableEditText registerPassword;

  @NonNull
  public final TextView registerPasswordError;

  @NonNull
  public final Button registerValid;

  /**
   * As a Java boolean it is false until setIsFastRegister is called. getIsFastRegister returns it
   * as stored.
   */
  @Bindable
  protected boolean mIsFastRegister;

  /**
   * Parameters follow field order, not slot order. The subclass casts each view from its bindings
   * array before calling here.
   */
  protected FragmentRegisterCompleteBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TitleView accountTitle, ValidatableEditText registerEmail,
      TextView registerEmailError, Button registerFacebook, ConstraintLayout registerOr,
      TextView registerOrText, ValidatableEditText registerPassword,
      TextView registerPasswordError, Button registerValid) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountTitle = accountTitle;
    this.registerEmail = registerEmail;
    this.registerEmailError = registerEmailError;
    this.registerFacebook = registerFacebook;
    this.registerOr = registerOr;
    this.registerOrText = registerOrText;
    this.registerPassword = registerPassword;
    this.registerPasswordError = registerPasswordError;
    this.registerValid = registerValid;
  }

  public abstract void setIsFastRegister(boolean isFastRegister);

  public boolean getIsFastRegister() {
    return mIsFastRegister;
  }

  /**
   * Uses the default component. With attachToRoot false, root only supplies layout parameters.
   */
  @NonNull
  public static FragmentRegisterCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRegisterCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentRegisterCompleteBinding>inflateInternal(inflater, R.layout.fragment_register_complete, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRegisterCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with a null parent, so the new root is not attached anywhere.
   */
  @NonNull
  @Deprecated
  public static FragmentRegisterCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentRegisterCompleteBinding>inflateInternal(inflater, R.layout.fragment_register_complete, null, false, component);
  }

  /**
   * Binds an already inflated view with the default component and the same layout id as inflate.
   */
  @NonNull
  public static FragmentRegisterCompleteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRegisterCompleteBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentRegisterCompleteBinding)bind(component, view, R.layout.fragment_register_complete);
  }
}
