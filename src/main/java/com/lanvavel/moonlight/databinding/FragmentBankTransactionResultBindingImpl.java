/*
 * Renders the bank transaction result, where one boolean decides whether the title and message
 * show the free-level strings or the payment strings. setIsFreeLevel stores the flag, sets dirty
 * bit 0x1 and requests a rebind, while invalidateAll sets 0x4. executeBindings takes and clears
 * mDirtyFlags under the lock. If either bit is set, it looks up both strings from the views'
 * resources and writes them with TextViewBindingAdapter. setContext only stores the fragment, and
 * nothing here reads it.
 */
package com.lanvavel.moonlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvavel.moonlight.BR;
import com.lanvavel.moonlight.R;

public class FragmentBankTransactionResultBindingImpl extends FragmentBankTransactionResultBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Only the two images have id entries. Slot 0 (root), slot 1 (title) and slot 2 (text) are
        // located without them, giving 5 slots.
        sViewsWithIds.put(R.id.vampire_girl_image, 3);
        sViewsWithIds.put(R.id.graphics, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentBankTransactionResultBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentBankTransactionResultBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            );
        // Tags on the two text views and the root are cleared after mapping.
        this.bankTransactionResultText.setTag(null);
        this.bankTransactionResultTitle.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Overwrites the all-ones start with 0x4 so the first pass writes both strings, the
        // payment ones since mIsFreeLevel starts false.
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
        if (BR.isFreeLevel == variableId) {
            // Casting the Object to boolean unboxes a Boolean, so a null variable throws
            // NullPointerException and a non-Boolean throws ClassCastException.
            setIsFreeLevel((boolean) variable);
        }
        else if (BR.context == variableId) {
            setContext((com.lanvavel.moonlight.fragments.bank.BankTransactionSuccessFragment) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setIsFreeLevel(boolean IsFreeLevel) {
        this.mIsFreeLevel = IsFreeLevel;
        synchronized(this) {
            // Bit 0x1 marks isFreeLevel as changed. It is set even when the value is unchanged, so
            // every call leads to one more binding pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isFreeLevel);
        super.requestRebind();
    }
    @Override
    public void setContext(@Nullable com.lanvavel.moonlight.fragments.bank.BankTransactionSuccessFragment Context) {
        // Stores the fragment without a dirty bit or a rebind request.
        this.mContext = Context;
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
            // Taking and clearing the flags together under the lock keeps a concurrent setter's
            // bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean isFreeLevel = mIsFreeLevel;
        java.lang.String bankTransactionResultTextAndroidStringMessagePaBankTransactionResultTextAndroidStringFreeLevelMessage = null;
        java.lang.String bankTransactionResultTitleAndroidStringPaymentAcceptedBankTransactionResultTitleAndroidStringFreeLevelAccepted = null;

        // 0x5 is 0x1 (isFreeLevel) or 0x4 (invalidateAll).
        if ((dirtyFlags & 0x5L) != 0) {



                // The bits recording the chosen branch go only into the local copy, never back to
                // mDirtyFlags, and the later 0x5 test ignores them.
                if (isFreeLevel) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
            // read isFreeLevel ? @string/free_level_message : @string/bank_message_pa
            bankTransactionResultTextAndroidStringMessagePaBankTransactionResultTextAndroidStringFreeLevelMessage = ((isFreeLevel) ? (bankTransactionResultText.getResources().getString(R.string.free_level_message)) : (bankTransactionResultText.getResources().getString(R.string.bank_message_pa)));
            // read isFreeLevel ? @string/free_level_accepted : @string/payment_accepted
            bankTransactionResultTitleAndroidStringPaymentAcceptedBankTransactionResultTitleAndroidStringFreeLevelAccepted = ((isFreeLevel) ? (bankTransactionResultTitle.getResources().getString(R.string.free_level_accepted)) : (bankTransactionResultTitle.getResources().getString(R.string.payment_accepted)));
        }

        // Uses the same mask as above, so both strings are written exactly when they were
        // computed. For example, setIsFreeLevel(true) gives 0x1, the title becomes
        // free_level_accepted and the text becomes free_level_message.
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bankTransactionResultText, bankTransactionResultTextAndroidStringMessagePaBankTransactionResultTextAndroidStringFreeLevelMessage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bankTransactionResultTitle, bankTransactionResultTitleAndroidStringPaymentAcceptedBankTransactionResultTitleAndroidStringFreeLevelAccepted);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
