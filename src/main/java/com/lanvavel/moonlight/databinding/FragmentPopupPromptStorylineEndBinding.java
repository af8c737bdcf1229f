/*
 * Abstract binding for the storyline-end popup layout. It exposes the decoration image, the
 * information and title texts, the yes and no buttons, and one bindable vampire name.
 * getVampireName returns the stored field, while the abstract setter is left to a subclass that
 * also refreshes the views. Static inflate and bind helpers pass the
 * fragment_popup_prompt_storyline_end layout to ViewDataBinding, using the default binding
 * component when none is given.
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

public abstract class FragmentPopupPromptStorylineEndBinding extends ViewDataBinding {
  @NonNull
  public final ImageView decoration;

  @NonNull
  public final TextView storylineEndInformation;

  @NonNull
  public final Button storylineEndNo;

  @NonNull
  public final TextView storylineEndTitle;

  @NonNull
  public final Button storylineEndYes;

  /**
   * Null until setVampireName is called. The subclass reads it when it formats the information
   * text.
   */
  @Bindable
  protected String mVampireName;

  /**
   * The views come already resolved from the inflated layout. _localFieldCount passes through to
   * ViewDataBinding.
   */
  protected FragmentPopupPromptStorylineEndBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView decoration, TextView storylineEndInformation,
      Button storylineEndNo, TextView storylineEndTitle, Button storylineEndYes) {
    super(_bindingComponent, _root, _localFieldCount);
    this.decoration = decoration;
    this.storylineEndInformation = storylineEndInformation;
    this.storylineEndNo = storylineEndNo;
    this.storylineEndTitle = storylineEndTitle;
    this.storylineEndYes = storylineEndYes;
  }

  /**
   * Implementations store the value in mVampireName and request a rebind.
   */
  public abstract void setVampireName(@Nullable String vampireName);

  @Nullable
  public String getVampireName() {
    return mVampireName;
  }

  @NonNull
  public static FragmentPopupPromptStorylineEndBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentPopupPromptStorylineEndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPopupPromptStorylineEndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // With attachToParent true the root is added to parent; otherwise parent only supplies layout
    // parameters.
    return ViewDataBinding.<FragmentPopupPromptStorylineEndBinding>inflateInternal(inflater, com.lanvavel.moonlight.R.layout.fragment_popup_prompt_storyline_end, parent, attachToParent, component);
  }

  @NonNull
  @Deprecated
  public static FragmentPopupPromptStorylineEndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentPopupPromptStorylineEndBinding>inflateInternal(inflater, com.lanvavel.moonlight.R.layout.fragment_popup_prompt_storyline_end, null, false, component);
  }

  /**
   * Wraps an existing view inflated from this layout instead of inflating a new one.
   */
  public static FragmentPopupPromptStorylineEndBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPopupPromptStorylineEndBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentPopupPromptStorylineEndBinding)bind(component, view, com.lanvavel.moonlight.R.layout.fragment_popup_prompt_storyline_end);
  }
}
