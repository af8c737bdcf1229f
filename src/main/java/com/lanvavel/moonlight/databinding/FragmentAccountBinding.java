/*
 * Base type for the fragment_account binding. It keeps final references to the layout's zones,
 * labels, buttons and title view. It also holds two bindable variables: the PlayerData whose
 * session feeds the displayed values, and the AccountFragment whose methods the click handlers
 * call. The getters return the stored variables, while the setters are abstract so that the
 * concrete binding can mark dirty bits and schedule a rebind when it stores a value. The short
 * inflate and bind forms pass DataBindingUtil's default component to the forms that give
 * R.layout.fragment_account to ViewDataBinding.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvavel.moonlight.R;
import com.lanvavel.moonlight.fragments.account.AccountFragment;
import com.lanvavel.moonlight.models.entities.PlayerData;
import com.lanvavel.moonlight.views.TitleView;

public abstract class FragmentAccountBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout avatarZone;

  @NonNull
  public final ImageView background;

  @NonNull
  public final ConstraintLayout contentZone;

  @NonNull
  public final Button delete;

  @NonNull
  public final ConstraintLayout emailGroup;

  @NonNull
  public final TextView emailLabel;

  @NonNull
  public final Button fbButton;

  @NonNull
  public final Button finalizeRegistrationButton;

  @NonNull
  public final TextView firstname;

  @NonNull
  public final TextView firstnameLabel;

  @NonNull
  public final ConstraintLayout firstnameLayout;

  @NonNull
  public final ConstraintLayout passwordGroup;

  @NonNull
  public final TextView passwordLabel;

  @NonNull
  public final ConstraintLayout playerData;

  @NonNull
  public final TextView pseudo;

  @NonNull
  public final ConstraintLayout pseudoFirstnameGroup;

  @NonNull
  public final TextView pseudoLabel;

  @NonNull
  public final ConstraintLayout pseudoLayout;

  @NonNull
  public final TitleView title;

  @Bindable
  protected PlayerData mMPlayerData;

  /**
   * The concrete binding's click handlers read this when a click happens; while it is null, clicks
   * do nothing.
   */
  @Bindable
  protected AccountFragment mContext;

  /**
   * _localFieldCount sizes the base class's observed-slot table; the concrete binding passes 1,
   * for the session LiveData.
   */
  protected FragmentAccountBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout avatarZone, ImageView background, ConstraintLayout contentZone,
      Button delete, ConstraintLayout emailGroup, TextView emailLabel, Button fbButton,
      Button finalizeRegistrationButton, TextView firstname, TextView firstnameLabel,
      ConstraintLayout firstnameLayout, ConstraintLayout passwordGroup, TextView passwordLabel,
      ConstraintLayout playerData, TextView pseudo, ConstraintLayout pseudoFirstnameGroup,
      TextView pseudoLabel, ConstraintLayout pseudoLayout, TitleView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarZone = avatarZone;
    this.background = background;
    this.contentZone = contentZone;
    this.delete = delete;
    this.emailGroup = emailGroup;
    this.emailLabel = emailLabel;
    this.fbButton = fbButton;
    this.finalizeRegistrationButton = finalizeRegistrationButton;
    this.firstname = firstname;
    this.firstnameLabel = firstnameLabel;
    this.firstnameLayout = firstnameLayout;
    this.passwordGroup = passwordGroup;
    this.passwordLabel = passwordLabel;
    this.playerData = playerData;
    this.pseudo = pseudo;
    this.pseudoFirstnameGroup = pseudoFirstnameGroup;
    this.pseudoLabel = pseudoLabel;
    this.pseudoLayout = pseudoLayout;
    this.title = title;
  }

  /**
   * Implementations store the value and mark it dirty, so the next pass rereads the session chain
   * from it.
   */
  public abstract void setMPlayerData(@Nullable PlayerData MPlayerData);

  @Nullable
  public PlayerData getMPlayerData() {
    return mMPlayerData;
  }

  /**
   * In the concrete binding, setting this alone changes no view; the handlers pick up the new
   * fragment on their next click.
   */
  public abstract void setContext(@Nullable AccountFragment context);

  @Nullable
  public AccountFragment getContext() {
    return mContext;
  }

  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<FragmentAccountBinding>inflateInternal(inflater, R.layout.fragment_account, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false returns a detached tree whose root has no parent layout
    // parameters applied.
    return ViewDataBinding.<FragmentAccountBinding>inflateInternal(inflater, R.layout.fragment_account, null, false, component);
  }

  public static FragmentAccountBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAccountBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view being the root of a fragment_account tree.
    return (FragmentAccountBinding)bind(component, view, R.layout.fragment_account);
  }
}
