/*
 * Shows the end-of-beta title with the vampire name filled in. setVampireName stores the name,
 * sets bit 0x1 and requests a rebind, while invalidateAll sets 0x2. executeBindings takes and
 * clears mDirtyFlags under the lock. When either bit is set, it formats beta_story_end_Title with
 * the name from textView6's resources and writes the result with TextViewBindingAdapter.
 */
package com.lanvavel.moonlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvavel.moonlight.BR;
import com.lanvavel.moonlight.R;

public class FragmentEndBetaBindingImpl extends FragmentEndBetaBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Only textView5 has an id entry; textView6 (slot 1) and the root (slot 0) are found
        // without one, three slots in all. textView5 is located but never written.
        sViewsWithIds.put(R.id.textView5, 2);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentEndBetaBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentEndBetaBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textView6.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start with 0x2 so the title is formatted on the first pass, even
        // before a name is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.vampireName == variableId) {
            setVampireName((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setVampireName(@Nullable java.lang.String VampireName) {
        this.mVampireName = VampireName;
        synchronized(this) {
            // Set on every call, whether or not the name changed.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.vampireName);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing inside the lock means a name set during this pass raises a new bit and
            // another pass.
            mDirtyFlags = 0;
        }
        java.lang.String vampireName = mVampireName;
        java.lang.String textView6AndroidStringBetaStoryEndTitleVampireName = null;

        // 0x3 covers 0x1 (name) and 0x2 (invalidateAll). For example, setVampireName(x) gives 0x1,
        // so the title is reformatted with x.
        if ((dirtyFlags & 0x3L) != 0) {


            // read @string/beta_story_end_Title formatted with vampireName
            textView6AndroidStringBetaStoryEndTitleVampireName = (textView6.getResources().getString(R.string.beta_story_end_Title, vampireName));
        }

        // Uses the same mask, so the text is written only when it was just computed.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView6, textView6AndroidStringBetaStoryEndTitleVampireName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
