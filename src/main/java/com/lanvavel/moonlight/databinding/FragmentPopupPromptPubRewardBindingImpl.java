/*
 * Fills in the pub reward popup binding: it maps the layout's views into a seven-slot array, hands
 * them to the base constructor, and forwards clicks on the reload button to the bound
 * WalletEmptyAlertFragment. Pending work lives in mDirtyFlags under the instance lock, where 0x1
 * means the context changed and 0x2 means a full rebind. executeBindings takes and clears the
 * flags and attaches the click listener only when 0x2 is set. Because the click path reads
 * mContext at click time, a context set after the listener is attached still takes effect.
 */
package com.lanvavel.moonlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanvavel.moonlight.BR;
import com.lanvavel.moonlight.R;

public class FragmentPopupPromptPubRewardBindingImpl extends FragmentPopupPromptPubRewardBinding implements com.lanvavel.moonlight.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Keys are view ids and values are slots in the bindings array. Slots 2 to 6 match the
        // casts in the private constructor, while the root (slot 0) and the reload button (slot 1)
        // are not listed.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.bank_no_credit_title, 2);
        sViewsWithIds.put(R.id.bank_no_credit_first_time_title, 3);
        sViewsWithIds.put(R.id.bank_no_credit_title_deco, 4);
        sViewsWithIds.put(R.id.npc_title_deco, 5);
        sViewsWithIds.put(R.id.empty_wallet_button_barrier, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public FragmentPopupPromptPubRewardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the array length: the root at 0 plus slots 1 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentPopupPromptPubRewardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (androidx.constraintlayout.widget.Barrier) bindings[6]
            , (android.widget.Button) bindings[1]
            , (android.widget.ImageView) bindings[5]
            );
        // The reload button has no entry in sViewsWithIds. Its tag is cleared here once mapping
        // has placed it in slot 1.
        this.emptyWalletReload.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.lanvavel.moonlight.generated.callback.OnClickListener(this, 1);
        // This call has to come after mCallback1 is assigned. It sets 0x2 and requests a rebind,
        // and that executeBindings pass is what attaches mCallback1 to the button.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so any 0x1 bit set earlier is replaced. That is
                // harmless because executeBindings only tests 0x2.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts. After setContext alone (0x1) this returns true, even though
            // executeBindings would change no view.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only context is taken. Any other id returns false, so the caller knows the
        // value was not consumed. A value of another type throws ClassCastException.
        if (BR.context == variableId) {
            setContext((com.lanvavel.moonlight.fragments.alert.WalletEmptyAlertFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The order is: store the field, mark 0x1, notify BR.context observers, then request a rebind.
     * Null is accepted and turns later clicks into no-ops.
     */
    public void setContext(@Nullable com.lanvavel.moonlight.fragments.alert.WalletEmptyAlertFragment Context) {
        this.mContext = Context;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.context);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable is registered and no id reaches a case.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing in one locked block means a bit set by setContext during this pass
        // is kept for the next rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.lanvavel.moonlight.fragments.alert.WalletEmptyAlertFragment context = mContext;
        // On the first pass the flags hold 0x2 from invalidateAll, possibly ORed with 0x1, so the
        // listener is attached. A later setContext alone skips this block.
        if ((dirtyFlags & 0x2L) != 0) {

            this.emptyWalletReload.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // context
        com.lanvavel.moonlight.fragments.alert.WalletEmptyAlertFragment context = mContext;
        // context != null
        boolean contextJavaLangObjectNull = false;



        // sourceId is not checked because mCallback1 is the only callback. mContext is read into a
        // local once, so the null test and the call use the same object.
        contextJavaLangObjectNull = (context) != (null);
        if (contextJavaLangObjectNull) {




            // The clicked view, the reload button, is passed on to the fragment.
            context.reloadAccountCurrencies(callbackArg_0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): context
        flag 1 (0x2L): null
    flag mapping end*/
}
