/*
 * Abstract binding for the replay-chapter journal menu layout. It holds non-null references to the
 * chapter spinner, the confirmation checkbox, the description text, the replay button and the
 * title view, plus the bindable name value. Every static inflate and bind factory ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with the
 * fragment_menu_journal_replay_chapter layout. When no binding component is passed, the default
 * component from DataBindingUtil is used. A concrete subclass supplies setName and decides how the
 * name reaches the views.
 */
package com.lanvavel.moonlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvavel.moonlight.views.ClosableSpinner;
import com.lanvavel.moonlight.views.TitleView;

public abstract class FragmentMenuJournalReplayChapterBinding extends ViewDataBinding {
  @NonNull
  public final ClosableSpinner chapterSelect;

  @NonNull
  public final CheckBox chapterSelectUnderstood;

  @NonNull
  public final TextView description;

  @NonNull
  public final Button replayChapter;

  @NonNull
  public final TitleView title;

  /**
   * Backing value for getName. It is written by the subclass's setName, which also schedules the
   * rebind, and it stays null until that call.
   */
  @Bindable
  protected String mName;

  /**
   * The view arguments arrive already located in the inflated hierarchy. _localFieldCount is the
   * number of observable fields the subclass tracks and goes straight to ViewDataBinding.
   */
  protected FragmentMenuJournalReplayChapterBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ClosableSpinner chapterSelect, CheckBox chapterSelectUnderstood,
      TextView description, Button replayChapter, TitleView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chapterSelect = chapterSelect;
    this.chapterSelectUnderstood = chapterSelectUnderstood;
    this.description = description;
    this.replayChapter = replayChapter;
    this.title = title;
  }

  /**
   * Implementations must store the value in mName and request a rebind so the views that depend on
   * it refresh.
   */
  public abstract void setName(@Nullable String name);

  @Nullable
  public String getName() {
    return mName;
  }

  @NonNull
  public static FragmentMenuJournalReplayChapterBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the returned root is not attached to any view group.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentMenuJournalReplayChapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMenuJournalReplayChapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // With attachToParent true the root is added to parent; with false, parent only supplies
    // layout parameters.
    return ViewDataBinding.<FragmentMenuJournalReplayChapterBinding>inflateInternal(inflater, com.lanvavel.moonlight.R.layout.fragment_menu_journal_replay_chapter, parent, attachToParent, component);
  }

  @NonNull
  @Deprecated
  public static FragmentMenuJournalReplayChapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentMenuJournalReplayChapterBinding>inflateInternal(inflater, com.lanvavel.moonlight.R.layout.fragment_menu_journal_replay_chapter, null, false, component);
  }

  /**
   * Binds a view that was already inflated from this layout instead of inflating a new one.
   */
  public static FragmentMenuJournalReplayChapterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMenuJournalReplayChapterBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentMenuJournalReplayChapterBinding)bind(component, view, com.lanvavel.moonlight.R.layout.fragment_menu_journal_replay_chapter);
  }
}
