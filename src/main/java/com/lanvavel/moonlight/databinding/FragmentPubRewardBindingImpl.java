/*
 * Binds a reward layout's icon and timer text to three LiveData values of a RemoteConfigService,
 * and routes icon clicks to the PubRewardFragment held in the context variable. Setters and
 * LiveData change callbacks OR bits into mDirtyFlags and then request a rebind. executeBindings
 * takes and clears those bits under the object lock, then recomputes only the view properties
 * whose inputs are dirty. Bit 0x1 tracks isLoading, 0x2 the timer text, 0x4 isAdAvailable, 0x8 the
 * context, 0x10 the service and 0x20 a full rebind.
 */
package com.lanvavel.moonlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvavel.moonlight.BR;

public class FragmentPubRewardBindingImpl extends FragmentPubRewardBinding implements com.lanvavel.moonlight.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Both are null because the layout has no included layouts and no views found only by id,
        // so the root, icon and timer are all located through their binding tags.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // variables
    @NonNull
    private final android.view.View.OnClickListener mCallback8;
    /**
     * Starts with every bit set. The constructor's invalidateAll then narrows it to 0x20, and any
     * non-zero value means a rebind is still pending.
     */
    private long mDirtyFlags = -1L;
    public FragmentPubRewardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the 3 tagged views into an array indexed by tag number: 0 is the
        // root, 1 the icon and 2 the timer.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentPubRewardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A localFieldCount of 3 reserves one observer slot for each LiveData later passed to
        // updateLiveDataRegistration with ids 0, 1 and 2.
        super(bindingComponent, root, 3
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clearing the tags leaves no binding tag on the views once mapBindings has used them.
        this.rootLayout.setTag(null);
        this.pubRewardIcon.setTag(null);
        this.pubRewardTimer.setTag(null);
        setRootTag(root);
        // listeners
        mCallback8 = new com.lanvavel.moonlight.generated.callback.OnClickListener(this, 1);
        // invalidateAll runs last, after mCallback8 exists, so the first full pass can attach a
        // non-null click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the only bit that attaches the click listener, and it is included in
                // masks 0x37, 0x35 and 0x32, so one pass recomputes every view property.
                mDirtyFlags = 0x20L;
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
        // Ids other than context and remoteConfigService return false, telling the caller this
        // layout has no such variable; a value of the wrong type fails its cast.
        boolean variableSet = true;
        if (BR.context == variableId) {
            setContext((com.lanvavel.moonlight.fragments.option.PubRewardFragment) variable);
        }
        else if (BR.remoteConfigService == variableId) {
            setRemoteConfigService((com.lanvavel.moonlight.services.firebase.RemoteConfigService) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setContext(@Nullable com.lanvavel.moonlight.fragments.option.PubRewardFragment Context) {
        this.mContext = Context;
        synchronized(this) {
            // No mask in executeBindings includes 0x8, so a new context changes no view; the click
            // handler reads mContext only when a click happens.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.context);
        super.requestRebind();
    }
    public void setRemoteConfigService(@Nullable com.lanvavel.moonlight.services.firebase.RemoteConfigService RemoteConfigService) {
        this.mRemoteConfigService = RemoteConfigService;
        synchronized(this) {
            // 0x10 is in both 0x35 and 0x32, so replacing the service re-reads all three LiveData
            // values and moves the observers onto the new service's objects.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.remoteConfigService);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 is isLoading, 1 the
        // timer text and 2 isAdAvailable. Returning true tells the base class a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeRemoteConfigServiceIsLoading((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeRemoteConfigServiceTimerTextFormated((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeRemoteConfigServiceIsAdAvailable((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeRemoteConfigServiceIsLoading(androidx.lifecycle.MutableLiveData<java.lang.Boolean> RemoteConfigServiceIsLoading, int fieldId) {
        // fieldId _all is the whole-value change of the observed LiveData. Any other id is reported
        // as not handled.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRemoteConfigServiceTimerTextFormated(androidx.lifecycle.MutableLiveData<java.lang.String> RemoteConfigServiceTimerTextFormated, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRemoteConfigServiceIsAdAvailable(androidx.lifecycle.MutableLiveData<java.lang.Boolean> RemoteConfigServiceIsAdAvailable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a change that arrives during this pass
            // sets bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.MutableLiveData<java.lang.String> remoteConfigServiceTimerTextFormated = null;
        java.lang.String remoteConfigServiceTimerTextFormatedGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> remoteConfigServiceIsLoading = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> remoteConfigServiceIsAdAvailable = null;
        int pubRewardTimerVisibility = 0;
        boolean pubRewardTimerVisible = false;
        boolean pubRewardIconEnabled = false;
        com.lanvavel.moonlight.services.firebase.RemoteConfigService remoteConfigService = mRemoteConfigService;
        java.lang.Boolean remoteConfigServiceIsAdAvailableGetValue = null;
        boolean remoteConfigServiceIsAdAvailableGetValue1 = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxRemoteConfigServiceIsLoadingGetValue = false;
        java.lang.Boolean remoteConfigServiceIsLoadingGetValue = null;

        // 0x37 covers isLoading, the timer text, isAdAvailable, the service and the full rebind;
        // only the context bit 0x8 is excluded.
        if ((dirtyFlags & 0x37L) != 0) {
            if ((dirtyFlags & 0x35L) != 0) {

                // With a null service both LiveData references stay null; registering null drops
                // any earlier observer in that slot, and both values then unbox to false.
                if (remoteConfigService != null) {
                    // read remoteConfigService.isLoading
                    remoteConfigServiceIsLoading = remoteConfigService.isLoading();
                    // read remoteConfigService.isAdAvailable
                    remoteConfigServiceIsAdAvailable = remoteConfigService.isAdAvailable();
                }
                // Registering again on each pass keeps slots 0 and 2 bound to the current
                // service's LiveData, so later value changes reach onFieldChange.
                updateLiveDataRegistration(0, remoteConfigServiceIsLoading);
                updateLiveDataRegistration(2, remoteConfigServiceIsAdAvailable);

                // read remoteConfigService.isLoading.getValue()
                remoteConfigServiceIsLoadingGetValue = (remoteConfigServiceIsLoading != null) ? remoteConfigServiceIsLoading.getValue() : null;
                // read remoteConfigService.isAdAvailable.getValue()
                remoteConfigServiceIsAdAvailableGetValue = (remoteConfigServiceIsAdAvailable != null) ? remoteConfigServiceIsAdAvailable.getValue() : null;

                // read androidx.databinding.ViewDataBinding.safeUnbox(remoteConfigService.isLoading.getValue())
                androidxDatabindingViewDataBindingSafeUnboxRemoteConfigServiceIsLoadingGetValue = androidx.databinding.ViewDataBinding.safeUnbox(remoteConfigServiceIsLoadingGetValue);
                // read androidx.databinding.ViewDataBinding.safeUnbox(remoteConfigService.isAdAvailable.getValue())
                remoteConfigServiceIsAdAvailableGetValue1 = androidx.databinding.ViewDataBinding.safeUnbox(remoteConfigServiceIsAdAvailableGetValue);
            }
            // 0x32 covers the timer text, the service and the full rebind.
            if ((dirtyFlags & 0x32L) != 0) {

                if (remoteConfigService != null) {
                    // read remoteConfigService.timerTextFormated
                    remoteConfigServiceTimerTextFormated = remoteConfigService.getTimerTextFormated();
                }
                updateLiveDataRegistration(1, remoteConfigServiceTimerTextFormated);

                // read remoteConfigService.timerTextFormated.getValue()
                remoteConfigServiceTimerTextFormatedGetValue = (remoteConfigServiceTimerTextFormated != null) ? remoteConfigServiceTimerTextFormated.getValue() : null;
            }
        }

        if ((dirtyFlags & 0x35L) != 0) {

                // read remoteConfigService.isLoading.getValue() ? true : !remoteConfigService.isAdAvailable.getValue()
                pubRewardTimerVisible = ((androidxDatabindingViewDataBindingSafeUnboxRemoteConfigServiceIsLoadingGetValue) ? (true) : (!remoteConfigServiceIsAdAvailableGetValue1));
                // Example: isLoading true gives VISIBLE whatever isAdAvailable is; isLoading false
                // with isAdAvailable true gives INVISIBLE, which keeps the timer's layout space;
                // both false, or no service, gives VISIBLE.
                pubRewardTimerVisibility = ((pubRewardTimerVisible) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                // the icon is clickable only when an ad is available and nothing is loading
                pubRewardIconEnabled = ((remoteConfigServiceIsAdAvailableGetValue1) ? (!androidxDatabindingViewDataBindingSafeUnboxRemoteConfigServiceIsLoadingGetValue) : (false));
        }
        if ((dirtyFlags & 0x35L) != 0) {

            this.pubRewardIcon.setEnabled(pubRewardIconEnabled);
            this.pubRewardTimer.setVisibility(pubRewardTimerVisibility);
        }
        if ((dirtyFlags & 0x20L) != 0) {

            // The listener object never changes, so it is attached only on a full rebind.
            this.pubRewardIcon.setOnClickListener(mCallback8);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            // A missing service or LiveData leaves the text null here, and the null is passed to
            // setText as is.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pubRewardTimer, remoteConfigServiceTimerTextFormatedGetValue);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // context != null
        boolean contextJavaLangObjectNull = false;
        // context
        com.lanvavel.moonlight.fragments.option.PubRewardFragment context = mContext;



        contextJavaLangObjectNull = (context) != (null);
        // With no context set, the click does nothing.
        if (contextJavaLangObjectNull) {




            context.adClicked();
        }
    }
}
