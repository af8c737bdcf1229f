/*
 * Computes the wallet-empty popup's view state from three bound variables and four LiveData values
 * of RemoteConfigService, and routes the two button clicks to the WalletEmptyAlertFragment.
 * Setters and LiveData change callbacks only OR bits into mDirtyFlags under the instance lock and
 * request a rebind. executeBindings later takes and clears those bits and recomputes only the
 * values whose masks overlap them. Reading a LiveData in executeBindings also registers it in one
 * of four observed slots, so onFieldChange fires for it afterwards. Click listeners are attached
 * on the first full pass and dispatch by source id through _internalCallbackOnClick.
 */
package com.lanvavel.moonlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvavel.moonlight.BR;
import com.lanvavel.moonlight.R;

public class FragmentPopupWalletEmptyBindingImpl extends FragmentPopupWalletEmptyBinding implements com.lanvavel.moonlight.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with an id but no binding expression get fixed slots 6 to 8 in the bindings array,
        // and the views with expressions fill slots 0 to 5.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.bank_no_credit_title, 6);
        sViewsWithIds.put(R.id.bank_no_credit_title_deco, 7);
        sViewsWithIds.put(R.id.empty_wallet_button_barrier, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback2;
    /**
     * Both listeners share one OnClickListener class and are told apart by the id given at
     * construction: 1 for reload and 2 for play-ad.
     */
    private final android.view.View.OnClickListener mCallback1;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentPopupWalletEmptyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the size of the bindings array, slots 0 to 8 as read by the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentPopupWalletEmptyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of observed LiveData slots, matching localFieldId 0 to 3 in
        // onFieldChange.
        super(bindingComponent, root, 4
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[2]
            , (androidx.constraintlayout.widget.Barrier) bindings[8]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[4]
            , (android.widget.ImageView) bindings[3]
            );
        // Lookup tags are cleared once the views are found, and setRootTag attaches this binding
        // to the root so it can later be recovered from that view.
        this.bankNoCreditFirstTimeTitle.setTag(null);
        this.coinsImage.setTag(null);
        this.emptyWalletPlayAd.setTag(null);
        this.emptyWalletReload.setTag(null);
        this.giftImage.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.lanvavel.moonlight.generated.callback.OnClickListener(this, 2);
        mCallback1 = new com.lanvavel.moonlight.generated.callback.OnClickListener(this, 1);
        // Makes the first executeBindings attach the listeners and compute every view value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment is enough: every mask in executeBindings contains 0x80, so any
                // bits already set, including the all-ones start value, add nothing.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit, including the 0x80 left by the constructor, means executeBindings has not
            // yet consumed a change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The ids must match those passed to notifyPropertyChanged in the setters. An
        // unknown id changes nothing and returns false.
        if (BR.context == variableId) {
            setContext((com.lanvavel.moonlight.fragments.alert.WalletEmptyAlertFragment) variable);
        }
        else if (BR.remoteConfigService == variableId) {
            setRemoteConfigService((com.lanvavel.moonlight.services.firebase.RemoteConfigService) variable);
        }
        else if (BR.isFreeLevel == variableId) {
            setIsFreeLevel((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x10 is in no mask in executeBindings. Clicks read mContext when they happen, so a new
     * fragment takes effect without a rebind.
     */
    @Override
    public void setContext(@Nullable com.lanvavel.moonlight.fragments.alert.WalletEmptyAlertFragment Context) {
        this.mContext = Context;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.context);
        super.requestRebind();
    }
    /**
     * Bit 0x20 is in every service mask (0xe1, 0xa4 and 0xaa), so a new service makes all LiveData
     * be re-read and re-registered from that instance.
     */
    @Override
    public void setRemoteConfigService(@Nullable com.lanvavel.moonlight.services.firebase.RemoteConfigService RemoteConfigService) {
        this.mRemoteConfigService = RemoteConfigService;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.remoteConfigService);
        super.requestRebind();
    }
    /**
     * Bit 0x40 drives the title, gift and coins visibility through mask 0xc0, and the play-ad
     * visibility through mask 0xe1.
     */
    @Override
    public void setIsFreeLevel(boolean IsFreeLevel) {
        this.mIsFreeLevel = IsFreeLevel;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.isFreeLevel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number passed to updateLiveDataRegistration in executeBindings,
        // and each cast relies on that slot-to-LiveData pairing.
        switch (localFieldId) {
            case 0 :
                return onChangeRemoteConfigServiceIsAdRewardEnabled((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeRemoteConfigServiceIsLoading((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeRemoteConfigServiceTimerTextFormated((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeRemoteConfigServiceIsAdAvailable((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeRemoteConfigServiceIsAdRewardEnabled(androidx.lifecycle.MutableLiveData<java.lang.Boolean> RemoteConfigServiceIsAdRewardEnabled, int fieldId) {
        // Only field id _all marks the bit. Returning true requests a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRemoteConfigServiceIsLoading(androidx.lifecycle.MutableLiveData<java.lang.Boolean> RemoteConfigServiceIsLoading, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRemoteConfigServiceTimerTextFormated(androidx.lifecycle.MutableLiveData<java.lang.String> RemoteConfigServiceTimerTextFormated, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRemoteConfigServiceIsAdAvailable(androidx.lifecycle.MutableLiveData<java.lang.Boolean> RemoteConfigServiceIsAdAvailable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Bit meanings: 0x1 isAdRewardEnabled, 0x2 isLoading, 0x4 timer text and 0x8 isAdAvailable
        // (LiveData slots 0 to 3), then 0x10 context, 0x20 remoteConfigService, 0x40 isFreeLevel
        // and 0x80 full invalidate. Bits from 0x100 upward are set only on the local copy, to
        // record which branch a condition took.
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the bits under the lock means a change that arrives while views
            // are updated sets fresh bits for a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.lanvavel.moonlight.fragments.alert.WalletEmptyAlertFragment context = mContext;
        boolean RemoteConfigServiceIsAdRewardEnabledJavaLangBooleanFalseRemoteConfigServiceValue = false;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> remoteConfigServiceIsAdRewardEnabled = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> remoteConfigServiceTimerTextFormated = null;
        boolean RemoteConfigServiceIsLoadingJavaLangBooleanFalseRemoteConfigServiceValue = false;
        int isFreeLevelViewGONEViewVISIBLE = 0;
        com.lanvavel.moonlight.services.firebase.RemoteConfigService remoteConfigService = mRemoteConfigService;
        boolean RemoteConfigServiceIsAdAvailableJavaLangBooleanFalseRemoteConfigServiceValue = false;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> remoteConfigServiceIsAdAvailable = null;
        int isFreeLevelViewVISIBLEViewGONE = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> remoteConfigServiceIsLoading = null;
        int RemoteConfigServiceIsAdRewardEnabledViewVISIBLEViewGONE = 0;
        boolean remoteConfigServiceIsAdMobAvailable = false;
        boolean isFreeLevel = mIsFreeLevel;
        java.lang.String remoteConfigServiceTimerTextFormatedGetValue = null;
        java.lang.Boolean remoteConfigServiceIsLoadingGetValue = null;
        java.lang.Boolean remoteConfigServiceIsAdAvailableGetValue = null;
        java.lang.Boolean remoteConfigServiceIsAdRewardEnabledGetValue = null;
        boolean emptyWalletPlayAdRemoteConfigServiceIsAdMobAvailableRemoteConfigServiceIsAdAvailableJavaLangBooleanFalseRemoteConfigServiceValue = false;

        // 0xef covers every input except context, which no view value depends on.
        if ((dirtyFlags & 0xefL) != 0) {

            if ((dirtyFlags & 0xe1L) != 0) {

                if (remoteConfigService != null) {
                    // read remoteConfigService.isAdRewardEnabled()
                    remoteConfigServiceIsAdRewardEnabled = remoteConfigService.isAdRewardEnabled();
                }
                // With a null service this passes null, which replaces whatever slot 0 observed
                // before.
                updateLiveDataRegistration(0, remoteConfigServiceIsAdRewardEnabled);

                if (remoteConfigServiceIsAdRewardEnabled != null) {
                    // read remoteConfigService.isAdRewardEnabled().getValue()
                    remoteConfigServiceIsAdRewardEnabledGetValue = remoteConfigServiceIsAdRewardEnabled.getValue();
                }

                // read androidx.databinding.ViewDataBinding.safeUnbox(remoteConfigService.isAdRewardEnabled().getValue())
                RemoteConfigServiceIsAdRewardEnabledJavaLangBooleanFalseRemoteConfigServiceValue = androidx.databinding.ViewDataBinding.safeUnbox(remoteConfigServiceIsAdRewardEnabledGetValue);
                // safeUnbox turns a null value into false, so a missing service or an unset value
                // counts as reward disabled. Local bit 0x200 records true and 0x100 records false.
                if(RemoteConfigServiceIsAdRewardEnabledJavaLangBooleanFalseRemoteConfigServiceValue) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            // With a null service the timer text stays null.
            if ((dirtyFlags & 0xa4L) != 0) {

                if (remoteConfigService != null) {
                    // read remoteConfigService.getTimerTextFormated()
                    remoteConfigServiceTimerTextFormated = remoteConfigService.getTimerTextFormated();
                }
                updateLiveDataRegistration(2, remoteConfigServiceTimerTextFormated);

                if (remoteConfigServiceTimerTextFormated != null) {
                    // read remoteConfigService.getTimerTextFormated().getValue()
                    remoteConfigServiceTimerTextFormatedGetValue = remoteConfigServiceTimerTextFormated.getValue();
                }
            }
            // Mask 0xaa includes the isLoading bit 0x2, so a loading change re-runs this block
            // and, through bit 0x8000, the loading read below.
            if ((dirtyFlags & 0xaaL) != 0) {

                if (remoteConfigService != null) {
                    // read remoteConfigService.isAdAvailable()
                    remoteConfigServiceIsAdAvailable = remoteConfigService.isAdAvailable();
                }
                updateLiveDataRegistration(3, remoteConfigServiceIsAdAvailable);

                if (remoteConfigServiceIsAdAvailable != null) {
                    // read remoteConfigService.isAdAvailable().getValue()
                    remoteConfigServiceIsAdAvailableGetValue = remoteConfigServiceIsAdAvailable.getValue();
                }

                // read androidx.databinding.ViewDataBinding.safeUnbox(remoteConfigService.isAdAvailable().getValue())
                RemoteConfigServiceIsAdAvailableJavaLangBooleanFalseRemoteConfigServiceValue = androidx.databinding.ViewDataBinding.safeUnbox(remoteConfigServiceIsAdAvailableGetValue);
                if(RemoteConfigServiceIsAdAvailableJavaLangBooleanFalseRemoteConfigServiceValue) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
        }
        // The two ints are opposite visibilities: isFreeLevel true gives VISIBLE for the first and
        // GONE for the second. The extra bits only note the branch taken.
        if((dirtyFlags & 0xc0L) != 0) {
                if(isFreeLevel) {
                        dirtyFlags |= 0x800L | 0x20000L;
                }
                else {
                        dirtyFlags |= 0x400L | 0x10000L;
                }
                isFreeLevelViewVISIBLEViewGONE = ((isFreeLevel) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                isFreeLevelViewGONEViewVISIBLE = ((isFreeLevel) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }

        // the loading state is only observed while an ad is available
        if ((dirtyFlags & 0x8000L) != 0) {

                if (remoteConfigService != null) {
                    // read remoteConfigService.isLoading()
                    remoteConfigServiceIsLoading = remoteConfigService.isLoading();
                }
            updateLiveDataRegistration(1, remoteConfigServiceIsLoading);

                if (remoteConfigServiceIsLoading != null) {
                    // read remoteConfigService.isLoading().getValue()
                    remoteConfigServiceIsLoadingGetValue = remoteConfigServiceIsLoading.getValue();
                }

                // read !androidx.databinding.ViewDataBinding.safeUnbox(remoteConfigService.isLoading().getValue())
                RemoteConfigServiceIsLoadingJavaLangBooleanFalseRemoteConfigServiceValue = !androidx.databinding.ViewDataBinding.safeUnbox(remoteConfigServiceIsLoadingGetValue);
        }
        // Bit 0x200 means reward is enabled, so the play-ad button may show exactly when this is
        // not a free level.
        if((dirtyFlags & 0x200L) != 0) {
                if((dirtyFlags & 0xc0L) != 0) {
                        if(isFreeLevel) {
                                dirtyFlags |= 0x800L | 0x20000L;
                        }
                        else {
                                dirtyFlags |= 0x400L | 0x10000L;
                        }
                }
                remoteConfigServiceIsAdMobAvailable = !isFreeLevel;
        }
        if((dirtyFlags & 0xe1L) != 0) {
                // Visibility is rewardEnabled && !isFreeLevel. Reward true with isFreeLevel false
                // gives VISIBLE, and every other pair gives GONE.
                remoteConfigServiceIsAdMobAvailable = ((RemoteConfigServiceIsAdRewardEnabledJavaLangBooleanFalseRemoteConfigServiceValue) ? (remoteConfigServiceIsAdMobAvailable) : (false));
                if(remoteConfigServiceIsAdMobAvailable) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
                RemoteConfigServiceIsAdRewardEnabledViewVISIBLEViewGONE = ((remoteConfigServiceIsAdMobAvailable) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if((dirtyFlags & 0xaaL) != 0) {
                // Enabled only when an ad is available and not loading. Example: available true
                // with loading null gives safeUnbox false, which is negated to true, so the button
                // is enabled. When available is false, the button is disabled without reading
                // loading.
                emptyWalletPlayAdRemoteConfigServiceIsAdMobAvailableRemoteConfigServiceIsAdAvailableJavaLangBooleanFalseRemoteConfigServiceValue = ((RemoteConfigServiceIsAdAvailableJavaLangBooleanFalseRemoteConfigServiceValue) ? (RemoteConfigServiceIsLoadingJavaLangBooleanFalseRemoteConfigServiceValue) : (false));
        }

        if ((dirtyFlags & 0xc0L) != 0) {

            this.bankNoCreditFirstTimeTitle.setVisibility(isFreeLevelViewVISIBLEViewGONE);
            this.coinsImage.setVisibility(isFreeLevelViewGONEViewVISIBLE);
            this.giftImage.setVisibility(isFreeLevelViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xaaL) != 0) {

            this.emptyWalletPlayAd.setEnabled(emptyWalletPlayAdRemoteConfigServiceIsAdMobAvailableRemoteConfigServiceIsAdAvailableJavaLangBooleanFalseRemoteConfigServiceValue);
        }
        // Only a full invalidate attaches the listeners, and the constructor triggers one; they
        // stay attached through later passes.
        if ((dirtyFlags & 0x80L) != 0) {

            this.emptyWalletPlayAd.setOnClickListener(mCallback2);
            this.emptyWalletReload.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0xa4L) != 0) {

            // The timer string becomes the play-ad button's label.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.emptyWalletPlayAd, remoteConfigServiceTimerTextFormatedGetValue);
        }
        if ((dirtyFlags & 0xe1L) != 0) {

            this.emptyWalletPlayAd.setVisibility(RemoteConfigServiceIsAdRewardEnabledViewVISIBLEViewGONE);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                // context != null
                boolean contextJavaLangObjectNull = false;
                // context
                com.lanvavel.moonlight.fragments.alert.WalletEmptyAlertFragment context = mContext;

                contextJavaLangObjectNull = (context) != (null);
                if (contextJavaLangObjectNull) {

                    context.adClicked();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // context != null
                boolean contextJavaLangObjectNull = false;
                // context
                com.lanvavel.moonlight.fragments.alert.WalletEmptyAlertFragment context = mContext;

                contextJavaLangObjectNull = (context) != (null);
                if (contextJavaLangObjectNull) {

                    // The clicked view is passed on here, while adClicked above takes no argument.
                    context.reloadAccountCurrencies(callbackArg_0);
                }
                break;
            }
        }
    }
}
