/*
 * Holds typed references to the views of the fragment_register_email_and_login layout and the
 * bindable isFastRegister flag. It also offers static factories that either inflate that layout or
 * attach to a view already inflated from it. The overloads without a component pass
 * DataBindingUtil's default component to their deprecated siblings, which hand the layout id to
 * ViewDataBinding. Subclasses must implement the abstract setter, for example
 * FragmentRegisterEmailAndLoginBindingImpl, where setting the flag schedules a rebind.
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class FragmentRegisterEmailAndLoginBinding extends ViewDataBinding {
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
  public final TextInputEditText registerPassword;

  @NonNull
  public final TextView registerPasswordError;

  @NonNull
  public final TextInputLayout registerPasswordLayout;

  @NonNull
  public final Button registerValid;

  /**
   * Starts false and is read through getIsFastRegister; it is protected so the subclass setter can
   * write it before scheduling a rebind.
   */
  @Bindable
  protected boolean mIsFastRegister;

  /**
   * Stores each view in the order it is passed, so a subclass must pass the views in the same
   * order as this parameter list; _localFieldCount goes straight to the superclass.
   */
  protected FragmentRegisterEmailAndLoginBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TitleView accountTitle, ValidatableEditText registerEmail,
      TextView registerEmailError, Button registerFacebook, ConstraintLayout registerOr,
      TextView registerOrText, TextInputEditText registerPassword, TextView registerPasswordError,
      TextInputLayout registerPasswordLayout, Button registerValid) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountTitle = accountTitle;
    this.registerEmail = registerEmail;
    this.registerEmailError = registerEmailError;
    this.registerFacebook = registerFacebook;
    this.registerOr = registerOr;
    this.registerOrText = registerOrText;
    this.registerPassword = registerPassword;
    this.registerPasswordError = registerPasswordError;
    this.registerPasswordLayout = registerPasswordLayout;
    this.registerValid = registerValid;
  }

  public abstract void setIsFastRegister(boolean isFastRegister);

  public boolean getIsFastRegister() {
    return mIsFastRegister;
  }

  @NonNull
  public static FragmentRegisterEmailAndLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the inflated tree is added to root; root may be null, in which
    // case nothing is attached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRegisterEmailAndLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast target comes from the type argument, so inflateInternal must return a binding
    // created for this layout id.
    return ViewDataBinding.<FragmentRegisterEmailAndLoginBinding>inflateInternal(inflater, R.layout.fragment_register_email_and_login, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRegisterEmailAndLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a root the view is created detached, since the sibling passes a null root and false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRegisterEmailAndLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentRegisterEmailAndLoginBinding>inflateInternal(inflater, R.layout.fragment_register_email_and_login, null, false, component);
  }

  public static FragmentRegisterEmailAndLoginBinding bind(@NonNull View view) {
    // Expects the root view of this layout; the default component is used just as in the inflate
    // overloads.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRegisterEmailAndLoginBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the binding found or created for this layout id is of this type.
    return (FragmentRegisterEmailAndLoginBinding)bind(component, view, R.layout.fragment_register_email_and_login);
  }
}
