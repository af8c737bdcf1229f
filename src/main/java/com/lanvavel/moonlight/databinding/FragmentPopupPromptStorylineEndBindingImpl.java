/*
 * Concrete binding for the storyline-end popup that formats the vampire name into the information
 * text. setVampireName stores the name, sets bit 0x1 and requests a rebind, while invalidateAll
 * sets 0x2. executeBindings snapshots and clears the bits. When either bit is set, it formats
 * end_story_description with the name and writes the result to storylineEndInformation. The title,
 * decoration and both buttons are located by id but never written here.
 */
package com.lanvavel.moonlight.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanvavel.moonlight.BR;
import com.lanvavel.moonlight.R;

public class FragmentPopupPromptStorylineEndBindingImpl extends FragmentPopupPromptStorylineEndBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 3 to 6 come from these ids. Slots 0 to 2 (the outer root, the inner container and
        // the information text) are located by binding tags, for 7 slots in total.
        sViewsWithIds.put(R.id.storyline_end_title, 3);
        sViewsWithIds.put(R.id.decoration, 4);
        sViewsWithIds.put(com.lanvavel.moonlight.vladimir.R.id.storyline_end_yes, 5);
        sViewsWithIds.put(com.lanvavel.moonlight.vladimir.R.id.storyline_end_no, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;

    public FragmentPopupPromptStorylineEndBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentPopupPromptStorylineEndBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot mapping: 4 is the decoration, 2 the information text, 6 the no button, 3 the title,
        // and 5 the yes button.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.Button) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.Button) bindings[5]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        // Clears the binding tags from the two containers and the information text once they are
        // mapped.
        this.mboundView1.setTag(null);
        this.storylineEndInformation.setTag(null);
        setRootTag(root);
        // Ensures the first binding pass writes the information text even if no name was ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The value 0x2 alone still passes the 0x3 mask, so a full invalidate rebuilds the
                // text from the current mVampireName.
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
        // Any other variable id is rejected and returns false with no state change.
        if (BR.vampireName == variableId) {
            // A value that is not a String throws ClassCastException at this cast.
            setVampireName((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVampireName(@Nullable java.lang.String VampireName) {
        this.mVampireName = VampireName;
        synchronized(this) {
            // The bit is set under the same lock that executeBindings uses to read and clear the
            // flags.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.vampireName);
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
            // Copying and clearing together means a setter running after this point sets a new bit
            // and schedules another pass.
            mDirtyFlags = 0;
        }
        java.lang.String vampireName = mVampireName;
        java.lang.String storylineEndInformationAndroidStringEndStoryDescriptionVampireNameVampireName = null;

        // For example, after setVampireName("A") the flags are 0x1, and 0x1 & 0x3 = 0x1, so
        // end_story_description is formatted with "A" and set on the information view.
        if ((dirtyFlags & 0x3L) != 0) {



                    // read storylineEndInformation.getResources().getString(R.string.end_story_description, vampireName)
                    storylineEndInformationAndroidStringEndStoryDescriptionVampireNameVampireName = this.storylineEndInformation.getResources().getString(R.string.end_story_description, vampireName);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.storylineEndInformation, storylineEndInformationAndroidStringEndStoryDescriptionVampireNameVampireName);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vampireName
        flag 1 (0x2L): null
    flag mapping end*/
}
