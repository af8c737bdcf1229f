/*
 * Fills in the register-complete binding by mapping the layout's views by id into a ten-slot array
 * and passing them to the base constructor. It sets up no listeners or observable fields.
 * executeBindings only takes and clears mDirtyFlags under the instance lock, so this binding's
 * work is view lookup plus holding the isFastRegister value. setVariable accepts only
 * BR.isFastRegister and reports any other id as not consumed.
 */
package com.lanvavel.moonlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanvavel.moonlight.BR;
import com.lanvavel.moonlight.R;

public class FragmentRegisterCompleteBindingImpl extends FragmentRegisterCompleteBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Every named view is listed here, in slots 1 to 9, so all of them are located by id. Slot
        // 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.account_title, 1);
        // Four of these ids come from com.lanvavel.moonlight.vladimir.R. Each key must equal the id
        // the inflated view carries, or that view's slot stays null.
        sViewsWithIds.put(com.lanvavel.moonlight.vladimir.R.id.register_facebook, 2);
        sViewsWithIds.put(R.id.register_or, 3);
        sViewsWithIds.put(R.id.register_or_text, 4);
        sViewsWithIds.put(com.lanvavel.moonlight.vladimir.R.id.register_email, 5);
        sViewsWithIds.put(R.id.register_email_error, 6);
        sViewsWithIds.put(com.lanvavel.moonlight.vladimir.R.id.register_password, 7);
        sViewsWithIds.put(R.id.register_password_error, 8);
        sViewsWithIds.put(com.lanvavel.moonlight.vladimir.R.id.register_valid, 9);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentRegisterCompleteBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // There are 10 slots: the root at 0 plus the nine listed ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentRegisterCompleteBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order differs from slot order. For example, registerEmail is the second view
        // argument but sits in slot 5, and registerFacebook is slot 2. Each cast must match the
        // slot its id maps to.
        super(bindingComponent, root, 0
            , (com.lanvavel.moonlight.views.TitleView) bindings[1]
            , (com.lanvavel.moonlight.views.ValidatableEditText) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.Button) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (com.lanvavel.moonlight.views.ValidatableEditText) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.Button) bindings[9]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag after mapping. setRootTag then records this binding on the root
        // view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets 0x2 and requests a rebind; the resulting executeBindings pass clears it again.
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
            // True from construction until the first executeBindings, because invalidateAll leaves
            // 0x2 set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 16 is the id for isFastRegister. Unboxing means a null value throws
        // NullPointerException, and a non-Boolean value throws ClassCastException.
        if (BR.isFastRegister == variableId) {
            setIsFastRegister((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setIsFastRegister(boolean IsFastRegister) {
        // Stores the value only, for getIsFastRegister to return.
        this.mIsFastRegister = IsFastRegister;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so there are no cases and false is returned.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock. Afterwards hasPendingBindings returns false
        // until invalidateAll runs again.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
