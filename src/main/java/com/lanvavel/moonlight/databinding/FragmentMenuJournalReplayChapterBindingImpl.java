/*
 * Concrete binding for the replay-chapter layout that formats the bound name into the description
 * text. setName stores the value, sets bit 0x1 in mDirtyFlags and requests a rebind, while
 * invalidateAll sets bit 0x2. executeBindings later takes and clears the flags under the lock.
 * When either bit is set, it formats the choose_replay_moment string with the name and writes it
 * to the description. Only the description is written; the spinner, checkbox, button and title are
 * just looked up.
 */
package com.lanvavel.moonlight.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanvavel.moonlight.BR;
import com.lanvavel.moonlight.R;

public class FragmentMenuJournalReplayChapterBindingImpl extends FragmentMenuJournalReplayChapterBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots of the bindings array that the private constructor reads. Slots 0
        // and 1 (root and description) are found by binding tags instead of ids, which is why
        // mapBindings is asked for 6 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(com.lanvavel.moonlight.vladimir.R.id.chapter_select, 3);
        sViewsWithIds.put(R.id.chapter_select_understood, 4);
        sViewsWithIds.put(com.lanvavel.moonlight.vladimir.R.id.replay_chapter, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentMenuJournalReplayChapterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentMenuJournalReplayChapterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.lanvavel.moonlight.views.ClosableSpinner) bindings[3]
            , (android.widget.CheckBox) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.Button) bindings[5]
            , (com.lanvavel.moonlight.views.TitleView) bindings[2]
            );
        // Clears the binding tags used to locate the description and root once they are mapped.
        this.description.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the first binding pass fills the description even if setName
        // is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags rather than ORing them. The value 0x2 alone still passes the
                // 0x3 mask in executeBindings, so the description is rebuilt from the current
                // mName.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the name variable is accepted; any other id returns false and leaves state
        // untouched.
        if (BR.name == variableId) {
            // A value that is not a String throws ClassCastException at this cast.
            setName((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setName(@Nullable java.lang.String Name) {
        this.mName = Name;
        synchronized(this) {
            // The bit is set under the same lock that executeBindings uses to read and clear the
            // flags, so it cannot be lost between those two steps.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.name);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copying and clearing in one locked step means a setter running after this point sets
            // a fresh bit and causes another pass.
            mDirtyFlags = 0;
        }
        java.lang.String name = mName;
        java.lang.String descriptionAndroidStringChooseReplayMomentNameName = null;

        // Mask 0x3 covers both the name bit and the full-invalidate bit. For example, after
        // setName("X") the flags are 0x1, and 0x1 & 0x3 = 0x1, so the string is reformatted with
        // "X".
        if ((dirtyFlags & 0x3L) != 0) {



                    // read description.getResources().getString(R.string.choose_replay_moment, name)
                    descriptionAndroidStringChooseReplayMomentNameName = this.description.getResources().getString(R.string.choose_replay_moment, name);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.description, descriptionAndroidStringChooseReplayMomentNameName);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): name
        flag 1 (0x2L): null
    flag mapping end*/
}
