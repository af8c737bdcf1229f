/*
 * Holds typed references to four views of the activity_login layout, and creates instances either
 * by inflating that layout or by attaching to a view tree already inflated from it. Each short
 * inflate or bind overload passes DataBindingUtil's default component to the overload that takes a
 * component. That overload hands R.layout.activity_login to ViewDataBinding's inflateInternal or
 * bind, which create the concrete subclass. The view fields are final and are assigned once, in
 * the constructor.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvavel.moonlight.R;

public abstract class ActivityLoginBinding extends ViewDataBinding {
  @NonNull
  public final Button loginFacebook;

  @NonNull
  public final TextView loginLogin;

  @NonNull
  public final Button loginPlay;

  @NonNull
  public final ImageView loginTitle;

  /**
   * _localFieldCount is the number of observable slots the base class tracks for this binding; the
   * concrete login binding passes 0 because it observes nothing.
   */
  protected ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button loginFacebook, TextView loginLogin, Button loginPlay, ImageView loginTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loginFacebook = loginFacebook;
    this.loginLogin = loginLogin;
    this.loginPlay = loginPlay;
    this.loginTitle = loginTitle;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root; with false, root only supplies
    // layout parameters, and a null root supplies none.
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, null, false, component);
  }

  public static ActivityLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view being the root of an activity_login tree, so that the base
    // lookup yields a login binding.
    return (ActivityLoginBinding)bind(component, view, R.layout.activity_login);
  }
}
