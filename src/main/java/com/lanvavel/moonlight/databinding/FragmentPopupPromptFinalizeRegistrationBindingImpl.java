/*
 * Concrete binding for the finalize-registration popup that turns the three bindable values into
 * text and click behaviour. Each setter stores its value, ORs its own bit into mDirtyFlags
 * (content 0x1, isDisconnecting 0x2, context 0x4) and requests a rebind, while invalidateAll sets
 * 0x8. executeBindings snapshots and clears those bits and updates only what they touch: the click
 * listeners on 0x8, the cancel and title labels on 0x2 or 0x8, and the information text on 0x1 or
 * 0x8. Button clicks reach _internalCallbackOnClick with source id 1 or 2, which reads mContext
 * and mIsDisconnecting at click time and calls the fragment.
 */
package com.lanvavel.moonlight.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanvavel.moonlight.BR;
import com.lanvavel.moonlight.R;

public class FragmentPopupPromptFinalizeRegistrationBindingImpl extends FragmentPopupPromptFinalizeRegistrationBinding implements com.lanvavel.moonlight.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the decoration is found by id. Slots 0 to 4 are located by binding tags, giving the
        // 6-slot bindings array.
        sViewsWithIds.put(R.id.decoration, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback3;
    /**
     * Both listeners forward to _internalCallbackOnClick with a fixed id, 1 for the finalize
     * button and 2 for the cancel button, so one method handles both.
     */
    private final android.view.View.OnClickListener mCallback4;

    public FragmentPopupPromptFinalizeRegistrationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentPopupPromptFinalizeRegistrationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot mapping: 4 is the cancel button, 5 the decoration, 3 the finalize button, 2 the
        // information text, 1 the title, and 0 the root.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.Button) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.cancelButton.setTag(null);
        this.finalizeRegistrationButton.setTag(null);
        this.finalizeRegistrationInformation.setTag(null);
        this.finalizeRegistrationTitle.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new com.lanvavel.moonlight.generated.callback.OnClickListener(this, 1);
        mCallback4 = new com.lanvavel.moonlight.generated.callback.OnClickListener(this, 2);
        // Both listeners already exist at this point, so the first binding pass can attach them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the only flag that attaches the click listeners. It also passes the 0xa
                // and 0x9 masks, so a full invalidate refreshes every bound view.
                mDirtyFlags = 0x8L;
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
        // Passing null for isDisconnecting throws
        // NullPointerException when it is unboxed.
        if (BR.content == variableId) {
            setContent((java.lang.String) variable);
        }
        else if (BR.isDisconnecting == variableId) {
            // A value that is not a Boolean throws ClassCastException at this cast.
            setIsDisconnecting((boolean) variable);
        }
        else if (BR.context == variableId) {
            setContext((com.lanvavel.moonlight.fragments.alert.FinalizeRegistrationAlertFragment) variable);
        }
        else {
            // Unknown variable ids leave all fields unchanged and return false.
            variableSet = false;
        }
            return variableSet;
    }

    public void setContent(@Nullable java.lang.String Content) {
        this.mContent = Content;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.content);
        super.requestRebind();
    }
    public void setIsDisconnecting(boolean IsDisconnecting) {
        this.mIsDisconnecting = IsDisconnecting;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isDisconnecting);
        super.requestRebind();
    }
    public void setContext(@Nullable com.lanvavel.moonlight.fragments.alert.FinalizeRegistrationAlertFragment Context) {
        this.mContext = Context;
        synchronized(this) {
            // Bit 0x4 is checked by no mask in executeBindings, so setting the context updates no
            // view. The click handler reads mContext directly when a button is pressed.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.context);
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
            // Because the flags are snapshotted and cleared under the lock, a setter running after
            // this point sets fresh bits for a later pass.
            mDirtyFlags = 0;
        }
        java.lang.String content = mContent;
        boolean isDisconnecting = mIsDisconnecting;
        com.lanvavel.moonlight.fragments.alert.FinalizeRegistrationAlertFragment context = mContext;
        java.lang.String cancelButtonAndroidStringBtnLblMenuDisconnectCancelButtonAndroidStringRegisterFinalizeLater = null;
        java.lang.String finalizeRegistrationTitleAndroidStringRegisterCompleteTitleFinalizeRegistrationTitleAndroidStringRegisterFinalizeTitle = null;

        // Mask 0xa means isDisconnecting (0x2) or a full invalidate (0x8). For example,
        // setIsDisconnecting(true) sets 0x2, and 0x2 & 0xa != 0, so the cancel label becomes
        // btn_lbl_menu_disconnect and the title becomes register_complete_title. With false, the
        // labels are register_finalize_later and register_finalize_title.
        if ((dirtyFlags & 0xaL) != 0) {



                    // read cancelButton.getResources().getString(isDisconnecting ? R.string.btn_lbl_menu_disconnect : R.string.register_finalize_later)
                    cancelButtonAndroidStringBtnLblMenuDisconnectCancelButtonAndroidStringRegisterFinalizeLater = this.cancelButton.getResources().getString(isDisconnecting ? R.string.btn_lbl_menu_disconnect : R.string.register_finalize_later);




                    // read finalizeRegistrationTitle.getResources().getString(isDisconnecting ? R.string.register_complete_title : R.string.register_finalize_title)
                    finalizeRegistrationTitleAndroidStringRegisterCompleteTitleFinalizeRegistrationTitleAndroidStringRegisterFinalizeTitle = this.finalizeRegistrationTitle.getResources().getString(isDisconnecting ? R.string.register_complete_title : R.string.register_finalize_title);
        }
        // The listener objects are fixed for the life of the binding, so attaching them on a full
        // invalidate is enough; setter calls never reattach them.
        if ((dirtyFlags & 0x8L) != 0) {

            this.cancelButton.setOnClickListener(mCallback4);
            this.finalizeRegistrationButton.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cancelButton, cancelButtonAndroidStringBtnLblMenuDisconnectCancelButtonAndroidStringRegisterFinalizeLater);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.finalizeRegistrationTitle, finalizeRegistrationTitleAndroidStringRegisterCompleteTitleFinalizeRegistrationTitleAndroidStringRegisterFinalizeTitle);
        }
        // Mask 0x9 means content (0x1) or a full invalidate (0x8). The content value is passed to
        // setText unchanged.
        if ((dirtyFlags & 0x9L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.finalizeRegistrationInformation, content);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {

        // Any source id other than 1 or 2 falls through with no action.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // context
                com.lanvavel.moonlight.fragments.alert.FinalizeRegistrationAlertFragment context = mContext;
                // context != null
                boolean contextJavaLangObjectNull = false;



                contextJavaLangObjectNull = (context) != (null);
                if (contextJavaLangObjectNull) {


                    // Does nothing when no fragment is set, so finalize clicks before setContext
                    // are ignored.
                    context.finalizeAccount();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // isDisconnecting
                boolean isDisconnecting = mIsDisconnecting;
                // context != null
                boolean contextJavaLangObjectNull = false;
                // context
                com.lanvavel.moonlight.fragments.alert.FinalizeRegistrationAlertFragment context = mContext;



                // The disconnecting flag chooses the action at click time: true calls disconnect
                // and false calls cancel, matching the label that executeBindings chose from the
                // same flag.
                if (isDisconnecting) {



                    contextJavaLangObjectNull = (context) != (null);
                    if (contextJavaLangObjectNull) {


                        context.disconnect();
                    }
                } else {



                    contextJavaLangObjectNull = (context) != (null);
                    if (contextJavaLangObjectNull) {


                        context.cancel();
                    }
                }
                break;
            }
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): content
        flag 1 (0x2L): isDisconnecting
        flag 2 (0x4L): context
        flag 3 (0x8L): null
    flag mapping end*/
}
