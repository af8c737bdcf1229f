/*
 * Wires the intro-replay confirmation buttons to the fragment held in mContext. The constructor
 * locates the views, creates two click listeners tagged with source ids 1 and 2, and calls
 * invalidateAll; the next executeBindings attaches them to the validate and cancel buttons. A
 * click lands in _internalCallbackOnClick, which reads mContext at that moment and calls validate
 * or cancel on it. setContext changes only bit 0x1, which executeBindings does not test, so the
 * listeners are attached once and later context changes are seen through the field.
 */
package com.lanvavel.moonlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvavel.moonlight.BR;
import com.lanvavel.moonlight.R;

public class FragmentConfirmIntroReplayBindingImpl extends FragmentConfirmIntroReplayBinding implements com.lanvavel.moonlight.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Title and description have id entries. Slot 0 (root), slot 1 (validate) and slot 2
        // (cancel) are found without them, five slots in all.
        sViewsWithIds.put(R.id.replay_intro_title, 3);
        sViewsWithIds.put(R.id.replay_intro_description, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback14;
    /**
     * mCallback13 (source id 1) goes on the validate button and mCallback14 (source id 2) on
     * cancel.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback13;

    public FragmentConfirmIntroReplayBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentConfirmIntroReplayBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (com.lanvavel.moonlight.views.TitleView) bindings[3]
            , (android.widget.Button) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.replayIntroCancel.setTag(null);
        this.replayIntroValidate.setTag(null);
        setRootTag(root);
        // listeners
        mCallback14 = new com.lanvavel.moonlight.generated.callback.OnClickListener(this, 2);
        // The listeners are created before invalidateAll so they exist when the first
        // executeBindings attaches them.
        mCallback13 = new com.lanvavel.moonlight.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only bit executeBindings tests, so this is what gets the listeners
                // attached.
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
        if (BR.context == variableId) {
            setContext((com.lanvavel.moonlight.fragments.journal.ReplayIntroFragment) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setContext(@Nullable com.lanvavel.moonlight.fragments.journal.ReplayIntroFragment Context) {
        this.mContext = Context;
        synchronized(this) {
            // Bit 0x1 is set for the context, but no binding step depends on it; clicks read
            // mContext directly.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.context);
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
            mDirtyFlags = 0;
        }
        com.lanvavel.moonlight.fragments.journal.ReplayIntroFragment context = mContext;

        // Only invalidateAll sets 0x2, so a setContext on its own leaves the listeners untouched.
        if ((dirtyFlags & 0x2L) != 0) {

            this.replayIntroCancel.setOnClickListener(mCallback14);
            this.replayIntroValidate.setOnClickListener(mCallback13);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the number each listener was built with. For example, a tap on
        // replayIntroValidate arrives with 1 and calls context.validate with the tapped view.
        switch(sourceId) {
            case 1: {
                com.lanvavel.moonlight.fragments.journal.ReplayIntroFragment context = mContext;
                // With no context set, the tap is dropped rather than throwing.
                if (context != null) {
                    context.validate(callbackArg_0);
                }
                break;
            }
            case 2: {
                com.lanvavel.moonlight.fragments.journal.ReplayIntroFragment context = mContext;
                if (context != null) {
                    context.cancel(callbackArg_0);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
