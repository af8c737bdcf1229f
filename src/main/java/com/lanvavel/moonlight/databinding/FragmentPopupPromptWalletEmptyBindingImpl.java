/*
 * Fills in the empty wallet popup binding: it maps the layout's views into a seven-slot array,
 * attaches one click callback to each of the two buttons, and dispatches clicks by source id to
 * the bound WalletEmptyAlertFragment. mDirtyFlags is guarded by the instance lock and uses 0x1 for
 * a context change and 0x2 for a full rebind. executeBindings takes and clears them and sets the
 * listeners only when 0x2 is present. Each click reads mContext afresh, so a new context needs no
 * listener change, and a null context makes both buttons do nothing.
 */
package com.lanvavel.moonlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanvavel.moonlight.BR;
import com.lanvavel.moonlight.R;

public class FragmentPopupPromptWalletEmptyBindingImpl extends FragmentPopupPromptWalletEmptyBinding implements com.lanvavel.moonlight.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Values are slots in the bindings array, 3 to 6 here. Slot 0 is the root, and slots 1
        // (reload) and 2 (play-ad) have no id entry, so mapping fills them without one.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.bank_no_credit_title, 3);
        sViewsWithIds.put(R.id.bank_no_credit_title_deco, 4);
        sViewsWithIds.put(R.id.npc_title_deco, 5);
        sViewsWithIds.put(R.id.empty_wallet_button_barrier, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public FragmentPopupPromptWalletEmptyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // There are 7 slots: the root at 0 plus slots 1 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentPopupPromptWalletEmptyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (androidx.constraintlayout.widget.Barrier) bindings[6]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[1]
            , (android.widget.ImageView) bindings[5]
            );
        // Both buttons' tags are cleared after mapping has placed them in slots 2 and 1.
        this.emptyWalletPlayAd.setTag(null);
        this.emptyWalletReload.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new com.lanvavel.moonlight.generated.callback.OnClickListener(this, 2);
        // Source id 1 belongs to the reload button, and id 2, built into mCallback3 on the line
        // above, belongs to the play-ad button. The field names do not follow the ids, so the
        // switch in _internalCallbackOnClick goes by id only.
        mCallback2 = new com.lanvavel.moonlight.generated.callback.OnClickListener(this, 1);
        // This runs after both callbacks exist, because the rebind it requests is what attaches
        // them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any earlier bits with 0x2 alone; executeBindings tests only 0x2.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True for any bit, including 0x1 alone after setContext.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only context is taken, and other ids return false. A value of another type throws
        // ClassCastException.
        if (BR.context == variableId) {
            setContext((com.lanvavel.moonlight.fragments.alert.WalletEmptyAlertFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the fragment first, then sets 0x1, notifies BR.context observers and requests a
     * rebind. Null is accepted.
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
        // With a local field count of 0 there is nothing to observe, so there are no cases.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing under one lock means a bit set concurrently survives to the next
        // pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.lanvavel.moonlight.fragments.alert.WalletEmptyAlertFragment context = mContext;
        // Both listeners are attached together, on the first pass and after invalidateAll. A
        // context change alone does not enter this block.
        if ((dirtyFlags & 0x2L) != 0) {

            this.emptyWalletPlayAd.setOnClickListener(mCallback3);
            this.emptyWalletReload.setOnClickListener(mCallback2);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // For example, a reload click arrives as id 1 and calls reloadAccountCurrencies with the
        // clicked view. A play-ad click is id 2 and calls adClicked with no argument. Any other id
        // matches no case and does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // context
                com.lanvavel.moonlight.fragments.alert.WalletEmptyAlertFragment context = mContext;
                // context != null
                boolean contextJavaLangObjectNull = false;



                // mContext is copied to a local once, so the check and the call see the same
                // object.
                contextJavaLangObjectNull = (context) != (null);
                if (contextJavaLangObjectNull) {




                    context.reloadAccountCurrencies(callbackArg_0);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // context != null
                boolean contextJavaLangObjectNull = false;
                // context
                com.lanvavel.moonlight.fragments.alert.WalletEmptyAlertFragment context = mContext;



                // This is the same single read as in case 1. With no context, the click is
                // dropped.
                contextJavaLangObjectNull = (context) != (null);
                if (contextJavaLangObjectNull) {




                    context.adClicked();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): context
        flag 1 (0x2L): null
    flag mapping end*/
}
