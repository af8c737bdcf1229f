/*
 * Connects the bank screen's layout to its data. The constructor locates the root layout, a title
 * and five product views, then marks everything dirty. setVariable routes marketing and freeAmount
 * to their setters. setFreeAmount records a dirty bit and asks for a rebind, and executeBindings
 * later takes and clears the bits under the lock and pushes freeAmount into product5. mDirtyFlags
 * is the state shared between the setters and executeBindings, guarded by synchronizing on this
 * binding.
 */
package com.lanvavel.moonlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvavel.moonlight.BR;
import com.lanvavel.moonlight.R;

public class FragmentBankBindingImpl extends FragmentBankBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(com.lanvavel.moonlight.vladimir.R.id.product_1, 3);
        sViewsWithIds.put(com.lanvavel.moonlight.vladimir.R.id.product_2, 4);
        sViewsWithIds.put(com.lanvavel.moonlight.vladimir.R.id.product_3, 5);
        sViewsWithIds.put(com.lanvavel.moonlight.vladimir.R.id.product_4, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentBankBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentBankBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.lanvavel.moonlight.views.layouts.BankProductLayout) bindings[3]
            , (com.lanvavel.moonlight.views.layouts.BankProductLayout) bindings[4]
            , (com.lanvavel.moonlight.views.layouts.BankProductLayout) bindings[5]
            , (com.lanvavel.moonlight.views.layouts.BankProductLayout) bindings[6]
            , (com.lanvavel.moonlight.views.layouts.BankProductLayout) bindings[1]
            , (com.lanvavel.moonlight.views.TitleView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tags on the root and product5 are cleared after mapBindings has located them.
        this.product5.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting value of mDirtyFlags with 0x4, so the first
        // executeBindings passes the 0x6 test and pushes freeAmount into product5.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
        if (BR.marketing == variableId) {
            setMarketing((com.lanvavel.moonlight.models.viewmodels.MarketingViewModel) variable);
        }
        else if (BR.freeAmount == variableId) {
            // The cast unboxes an Integer, so passing null for freeAmount throws NullPointerException.
            setFreeAmount((Integer) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setMarketing(@Nullable com.lanvavel.moonlight.models.viewmodels.MarketingViewModel Marketing) {
        // Only stores the view model. No dirty bit is set and executeBindings never reads it, so
        // changing it does not by itself refresh any view.
        this.mMarketing = Marketing;
    }
    @Override
    public void setFreeAmount(int FreeAmount) {
        this.mFreeAmount = FreeAmount;
        synchronized(this) {
            // Bit 0x2 marks freeAmount as changed. notifyPropertyChanged then tells listeners, and
            // requestRebind schedules executeBindings.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.freeAmount);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so every change notification is reported as not
        // handled.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the flags in one locked step means a setter running after this
            // point sets a fresh bit and triggers another pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int freeAmount = mFreeAmount;

        // 0x6 covers 0x2 (freeAmount set) and 0x4 (invalidateAll). For example, after
        // setFreeAmount(3) the flags are 0x2, 0x2 & 0x6 is non-zero, and product5 receives 3.
        if ((dirtyFlags & 0x6L) != 0) {

            this.product5.setFreeAmount(freeAmount);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
