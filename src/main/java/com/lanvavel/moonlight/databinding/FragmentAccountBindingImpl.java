/*
 * Binds fragment_account to a PlayerData and an AccountFragment, driven by four dirty bits: 0x1
 * when the observed session LiveData changes, 0x2 when the player data is set, 0x4 when the
 * fragment is set, and 0x8 from invalidateAll. executeBindings walks player data, session
 * LiveData, session, user and player, and at the first null leaves the defaults for the rest of
 * the chain. It then writes texts, visibilities, alphas, the avatar background and the clickable
 * state of the email and password groups. The five listeners that do not depend on data are
 * attached only on 0x8. Each listener carries an id from 1 to 7, which _internalCallbackOnClick
 * maps to an AccountFragment method.
 */
package com.lanvavel.moonlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvavel.moonlight.BR;
import com.lanvavel.moonlight.R;

public class FragmentAccountBindingImpl extends FragmentAccountBinding implements com.lanvavel.moonlight.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 11–19 hold views found by id through this table; the root takes slot 0 and slots
        // 1–10 hold the views that receive values or listeners, so mapBindings needs 20 slots.
        sViewsWithIds.put(R.id.background, 11);
        sViewsWithIds.put(R.id.title, 12);
        sViewsWithIds.put(R.id.content_zone, 13);
        sViewsWithIds.put(R.id.player_data, 14);
        sViewsWithIds.put(R.id.pseudo_firstname_group, 15);
        sViewsWithIds.put(R.id.pseudo_label, 16);
        sViewsWithIds.put(R.id.firstname_label, 17);
        sViewsWithIds.put(R.id.email_label, 18);
        sViewsWithIds.put(R.id.password_label, 19);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;

    public FragmentAccountBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private FragmentAccountBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves observed slot 0 for the session LiveData registered in
        // executeBindings; the casts follow the parent's parameter order, so for example slot 10
        // becomes delete and slot 12 becomes title.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ImageView) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (android.widget.Button) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.TextView) bindings[18]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.TextView) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (android.widget.TextView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (com.lanvavel.moonlight.views.TitleView) bindings[12]
            );
        this.avatarZone.setTag(null);
        this.delete.setTag(null);
        this.emailGroup.setTag(null);
        this.fbButton.setTag(null);
        this.finalizeRegistrationButton.setTag(null);
        this.firstname.setTag(null);
        this.firstnameLayout.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.passwordGroup.setTag(null);
        this.pseudo.setTag(null);
        this.pseudoLayout.setTag(null);
        // Attaches this binding to the root so that a bind call on that view can return it.
        setRootTag(root);
        // listeners
        mCallback11 = new com.lanvavel.moonlight.generated.callback.OnClickListener(this, 6);
        // Listener ids: mCallback6 is 1 (avatarZone), mCallback7 is 2 (firstnameLayout),
        // mCallback8 is 3 (emailGroup), mCallback9 is 4 (passwordGroup), mCallback10 is 5
        // (finalizeRegistrationButton), mCallback11 is 6 (fbButton) and mCallback12 is 7 (delete).
        mCallback6 = new com.lanvavel.moonlight.generated.callback.OnClickListener(this, 1);
        mCallback12 = new com.lanvavel.moonlight.generated.callback.OnClickListener(this, 7);
        mCallback9 = new com.lanvavel.moonlight.generated.callback.OnClickListener(this, 4);
        mCallback8 = new com.lanvavel.moonlight.generated.callback.OnClickListener(this, 3);
        mCallback10 = new com.lanvavel.moonlight.generated.callback.OnClickListener(this, 5);
        mCallback7 = new com.lanvavel.moonlight.generated.callback.OnClickListener(this, 2);
        // Overwrites the all-ones field initializer with 0x8, so the first pass runs both the data
        // block and the listener block.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 alone is enough for a full refresh because the data mask 0xb includes it and
                // the listener block tests for it.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true after any setter, session change or invalidateAll until executeBindings
            // takes and clears the bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false, so callers can tell that the variable does not belong to
        // this layout; a value of the wrong type throws ClassCastException at the cast.
        if (BR.mPlayerData == variableId) {
            setMPlayerData((com.lanvavel.moonlight.models.entities.PlayerData) variable);
        }
        else if (BR.context == variableId) {
            setContext((com.lanvavel.moonlight.fragments.account.AccountFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMPlayerData(@Nullable com.lanvavel.moonlight.models.entities.PlayerData MPlayerData) {
        // The new player data's LiveData is not observed yet; the next pass reads it and moves the
        // slot-0 observation to it.
        this.mMPlayerData = MPlayerData;
        synchronized(this) {
            // Bit 0x2 is inside the data mask 0xb, so the next pass rereads every value derived
            // from the session.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.mPlayerData);
        super.requestRebind();
    }
    public void setContext(@Nullable com.lanvavel.moonlight.fragments.account.AccountFragment Context) {
        this.mContext = Context;
        synchronized(this) {
            // Bit 0x4 lies outside both 0xb and 0x8, so the pass it schedules writes nothing; the
            // click handlers read mContext at the moment of the click.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.context);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed field, registered by updateLiveDataRegistration(0, ...);
        // returning true makes the base class schedule a pass.
        switch (localFieldId) {
            case 0 :
                return onChangeMPlayerDataObservableSession((androidx.lifecycle.MutableLiveData<com.lanvavel.moonlight.models.entities.Session>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMPlayerDataObservableSession(androidx.lifecycle.MutableLiveData<com.lanvavel.moonlight.models.entities.Session> MPlayerDataObservableSession, int fieldId) {
        // fieldId _all means the LiveData value itself changed. Setting 0x1 makes the next pass
        // re-read the session.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // Any other field id is ignored and no pass is scheduled.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing the bits under the lock means a setter or session change that
        // arrives during the pass sets fresh bits and schedules another pass, rather than being
        // lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Both variables are read once into locals so that a concurrent setter cannot change them
        // halfway through the pass.
        com.lanvavel.moonlight.models.entities.PlayerData mPlayerData = mMPlayerData;
        com.lanvavel.moonlight.fragments.account.AccountFragment context = mContext;
        // These defaults stand when a link in the chain is null: flags false, avatar 0 and texts
        // null, which hides the pseudo layout and shows the finalize button.
        boolean mPlayerDataObservableSessionUserHasPassword = false;
        boolean mPlayerDataObservableSessionUserHasFacebookId = false;
        androidx.lifecycle.MutableLiveData<com.lanvavel.moonlight.models.entities.Session> mPlayerDataObservableSession = null;
        com.lanvavel.moonlight.models.entities.Session mPlayerDataObservableSessionGetValue = null;
        int mPlayerDataObservableSessionUserPlayerAvatar = 0;
        boolean mPlayerDataObservableSessionUserPlayerNameNotNull = false;
        boolean process = false;
        int processViewGONEViewVISIBLE = 0;
        java.lang.String fbButtonAndroidStringLinkup = null;
        com.lanvavel.moonlight.models.entities.Player mPlayerDataObservableSessionUserPlayer = null;
        java.lang.String mPlayerDataObservableSessionUserPlayerName = null;
        java.lang.String mPlayerDataObservableSessionUserFirstname = null;
        int mPlayerDataObservableSessionUserPlayerNameNotNullViewVISIBLEViewGONE = 0;
        com.lanvavel.moonlight.models.entities.User mPlayerDataObservableSessionUser = null;

        // 0xb is 0x1 | 0x2 | 0x8: a session change, new player data, or a full invalidation.
        if ((dirtyFlags & 0xbL) != 0) {
            if (mPlayerData != null) {
                // read mPlayerData.observableSession
                mPlayerDataObservableSession = mPlayerData.getObservableSession();
            }
            // Moves observed slot 0 to the current session LiveData, replacing any earlier one;
            // with a null LiveData nothing is observed, so later session changes reach
            // onFieldChange only while one is registered.
            updateLiveDataRegistration(0, mPlayerDataObservableSession);


            if (mPlayerDataObservableSession != null) {
                // read mPlayerData.observableSession.getValue()
                mPlayerDataObservableSessionGetValue = mPlayerDataObservableSession.getValue();
            }


            if (mPlayerDataObservableSessionGetValue != null) {
                // read mPlayerData.observableSession.getValue().user
                mPlayerDataObservableSessionUser = mPlayerDataObservableSessionGetValue.getUser();
            }


            // All four user fields are read together, so a null user leaves both flags false and
            // the first name null.
            if (mPlayerDataObservableSessionUser != null) {
                // read mPlayerData.observableSession.getValue().user.hasFacebookId
                mPlayerDataObservableSessionUserHasFacebookId = mPlayerDataObservableSessionUser.getHasFacebookId();
                // read mPlayerData.observableSession.getValue().user.firstname
                mPlayerDataObservableSessionUserFirstname = mPlayerDataObservableSessionUser.getFirstname();
                // read mPlayerData.observableSession.getValue().user.player
                mPlayerDataObservableSessionUserPlayer = mPlayerDataObservableSessionUser.getPlayer();
                // read mPlayerData.observableSession.getValue().user.hasPassword
                mPlayerDataObservableSessionUserHasPassword = mPlayerDataObservableSessionUser.getHasPassword();
            }
        if((dirtyFlags & 0xbL) != 0) {
            if(mPlayerDataObservableSessionUserHasFacebookId) {
                    dirtyFlags |= 0x800L;
            }
            else {
                    dirtyFlags |= 0x400L;
            }
        }
        if((dirtyFlags & 0xbL) != 0) {
            if(mPlayerDataObservableSessionUserHasPassword) {
                    dirtyFlags |= 0x80L;
            }
            else {
                    dirtyFlags |= 0x40L;
            }
        }


            // read mPlayerData.observableSession.getValue().user.hasFacebookId ? @string/fb_unlink : @string/fb_linkup
            fbButtonAndroidStringLinkup = ((mPlayerDataObservableSessionUserHasFacebookId) ? (fbButton.getResources().getString(R.string.fb_unlink)) : (fbButton.getResources().getString(R.string.fb_linkup)));


            // A null player leaves the name null and the avatar at 0.
            if (mPlayerDataObservableSessionUserPlayer != null) {
                // read mPlayerData.observableSession.getValue().user.player.name
                mPlayerDataObservableSessionUserPlayerName = mPlayerDataObservableSessionUserPlayer.getName();
                // read mPlayerData.observableSession.getValue().user.player.avatar
                mPlayerDataObservableSessionUserPlayerAvatar = mPlayerDataObservableSessionUserPlayer.getAvatar();
            }


            // read mPlayerData.observableSession.getValue().user.player.name != null
            mPlayerDataObservableSessionUserPlayerNameNotNull = (mPlayerDataObservableSessionUserPlayerName) != (null);
        if((dirtyFlags & 0xbL) != 0) {
            if(mPlayerDataObservableSessionUserPlayerNameNotNull) {
                    dirtyFlags |= 0x200L;
            }
            else {
                    dirtyFlags |= 0x100L;
            }
        }

                // read mPlayerData.observableSession.getValue().user.player.name != null ? View.VISIBLE : View.GONE
                mPlayerDataObservableSessionUserPlayerNameNotNullViewVISIBLEViewGONE = ((mPlayerDataObservableSessionUserPlayerNameNotNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // process is true once the user has a password or a Facebook id. For example, hasPassword
        // false and hasFacebookId true give process true: the finalize button becomes GONE and
        // both groups become clickable at alpha 1.0. With both false, the button is VISIBLE and
        // the groups are unclickable at alpha 0.2.
        if ((dirtyFlags & 0xbL) != 0) {

                // read mPlayerData.observableSession.getValue().user.hasPassword || mPlayerData.observableSession.getValue().user.hasFacebookId
                process = mPlayerDataObservableSessionUserHasPassword || mPlayerDataObservableSessionUserHasFacebookId;
            if((dirtyFlags & 0xbL) != 0) {
                if(process) {
                        dirtyFlags |= 0x20L | 0x2000L | 0x8000L;
                }
                else {
                        dirtyFlags |= 0x10L | 0x1000L | 0x4000L;
                }
            }

                // read process ? View.GONE : View.VISIBLE
                processViewGONEViewVISIBLE = ((process) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0xbL) != 0) {

            // Receives 0 when no player is reachable through the session.
            com.lanvavel.moonlight.utils.BindingAdaptersKt.setConstraintLayoutBackgroundResource(this.avatarZone, mPlayerDataObservableSessionUserPlayerAvatar);
            // setOnClick installs the listener and makes the group clickable only when process is
            // true.
            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.emailGroup, mCallback8, process);
            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.passwordGroup, mCallback9, process);
            // The text is fb_unlink when hasFacebookId is true and fb_linkup otherwise, matching
            // the unlink-or-link choice made in click case 6.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fbButton, fbButtonAndroidStringLinkup);
            this.finalizeRegistrationButton.setVisibility(processViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.firstname, mPlayerDataObservableSessionUserFirstname);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pseudo, mPlayerDataObservableSessionUserPlayerName);
            // A non-null player name shows the pseudo layout; a null name, which includes a
            // missing user or player, hides it with GONE.
            this.pseudoLayout.setVisibility(mPlayerDataObservableSessionUserPlayerNameNotNullViewVISIBLEViewGONE);
            // View.setAlpha needs API 11, so on older builds the groups stay fully opaque.
            if (getBuildSdkInt() >= 11) {
                this.emailGroup.setAlpha(((process) ? (1.0f) : (0.2f)));
                this.passwordGroup.setAlpha(((process) ? (1.0f) : (0.2f)));
            }
        }
        // These listeners do not depend on data, so they are attached once on the 0x8 pass and
        // kept through later data-only passes.
        if ((dirtyFlags & 0x8L) != 0) {

            this.avatarZone.setOnClickListener(mCallback6);
            this.delete.setOnClickListener(mCallback12);
            this.fbButton.setOnClickListener(mCallback11);
            this.finalizeRegistrationButton.setOnClickListener(mCallback10);
            this.firstnameLayout.setOnClickListener(mCallback7);
        }
    }
    // dirty count
    private long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // context
                com.lanvavel.moonlight.fragments.account.AccountFragment context = mContext;
                // context != null
                boolean contextJavaLangObjectNull = false;


                contextJavaLangObjectNull = (context) != (null);
                if (contextJavaLangObjectNull) {


                    context.openAccountAvatarFragment();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // context
                com.lanvavel.moonlight.fragments.account.AccountFragment context = mContext;
                // context != null
                boolean contextJavaLangObjectNull = false;


                contextJavaLangObjectNull = (context) != (null);
                if (contextJavaLangObjectNull) {


                    context.openFirstnameFragment();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // context
                com.lanvavel.moonlight.fragments.account.AccountFragment context = mContext;
                // context != null
                boolean contextJavaLangObjectNull = false;


                contextJavaLangObjectNull = (context) != (null);
                if (contextJavaLangObjectNull) {


                    context.openAccountEmailFragment();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // context
                com.lanvavel.moonlight.fragments.account.AccountFragment context = mContext;
                // context != null
                boolean contextJavaLangObjectNull = false;


                contextJavaLangObjectNull = (context) != (null);
                if (contextJavaLangObjectNull) {


                    context.openAccountPasswordFragment();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // context
                com.lanvavel.moonlight.fragments.account.AccountFragment context = mContext;
                // context != null
                boolean contextJavaLangObjectNull = false;


                contextJavaLangObjectNull = (context) != (null);
                if (contextJavaLangObjectNull) {


                    context.openRegisterFragment();
                }
                break;
            }
            // Unlike the other cases, this one reads hasFacebookId from the live session at click
            // time rather than from the last bound value; a null anywhere in the chain, or a null
            // fragment, makes the click do nothing.
            case 6: {
                // localize variables for thread safety
                // mPlayerData != null
                boolean mPlayerDataJavaLangObjectNull = false;
                // mPlayerData.observableSession.getValue().user.hasFacebookId
                boolean mPlayerDataObservableSessionUserHasFacebookId = false;
                // context
                com.lanvavel.moonlight.fragments.account.AccountFragment context = mContext;
                // mPlayerData.observableSession.getValue().user
                com.lanvavel.moonlight.models.entities.User mPlayerDataObservableSessionUser = null;
                // mPlayerData.observableSession.getValue() != null
                boolean mPlayerDataObservableSessionGetValueJavaLangObjectNull = false;
                // context != null
                boolean contextJavaLangObjectNull = false;
                // mPlayerData.observableSession.getValue().user != null
                boolean mPlayerDataObservableSessionUserJavaLangObjectNull = false;
                // mPlayerData.observableSession
                androidx.lifecycle.MutableLiveData<com.lanvavel.moonlight.models.entities.Session> mPlayerDataObservableSession = null;
                // mPlayerData
                com.lanvavel.moonlight.models.entities.PlayerData mPlayerData = mMPlayerData;
                // mPlayerData.observableSession != null
                boolean mPlayerDataObservableSessionJavaLangObjectNull = false;
                // mPlayerData.observableSession.getValue()
                com.lanvavel.moonlight.models.entities.Session mPlayerDataObservableSessionGetValue = null;



                mPlayerDataJavaLangObjectNull = (mPlayerData) != (null);
                if (mPlayerDataJavaLangObjectNull) {


                    mPlayerDataObservableSession = mPlayerData.getObservableSession();

                    mPlayerDataObservableSessionJavaLangObjectNull = (mPlayerDataObservableSession) != (null);
                    if (mPlayerDataObservableSessionJavaLangObjectNull) {


                        mPlayerDataObservableSessionGetValue = mPlayerDataObservableSession.getValue();

                        mPlayerDataObservableSessionGetValueJavaLangObjectNull = (mPlayerDataObservableSessionGetValue) != (null);
                        if (mPlayerDataObservableSessionGetValueJavaLangObjectNull) {


                            mPlayerDataObservableSessionUser = mPlayerDataObservableSessionGetValue.getUser();

                            mPlayerDataObservableSessionUserJavaLangObjectNull = (mPlayerDataObservableSessionUser) != (null);
                            if (mPlayerDataObservableSessionUserJavaLangObjectNull) {


                                mPlayerDataObservableSessionUserHasFacebookId = mPlayerDataObservableSessionUser.getHasFacebookId();

                                contextJavaLangObjectNull = (context) != (null);




                                // true calls unlinkFacebook and false calls linkFacebook, so a
                                // user without a Facebook id gets the link action, which matches
                                // the fb_linkup text.
                                if(mPlayerDataObservableSessionUserHasFacebookId) {
                                    if (contextJavaLangObjectNull) {

                                        // context.unlinkFacebook()
                                        context.unlinkFacebook();
                                    }
                                }
                                else {
                                    if (contextJavaLangObjectNull) {

                                        // context.linkFacebook()
                                        context.linkFacebook();
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            }
            // Id 7 comes from the delete button's listener.
            case 7: {
                // localize variables for thread safety
                // context
                com.lanvavel.moonlight.fragments.account.AccountFragment context = mContext;
                // context != null
                boolean contextJavaLangObjectNull = false;


                contextJavaLangObjectNull = (context) != (null);
                if (contextJavaLangObjectNull) {


                    context.openDeleteAccountFragment();
                }
                break;
            }
        }
    }
}
