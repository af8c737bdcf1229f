/*
 * Implements the binding. The constructor maps the layout's views into an 11-slot array, and a
 * dirty-flag bitmask records what must be refreshed. Calling setIsFastRegister or setVariable sets
 * bit 0x1, and invalidateAll sets bit 0x2; either call then requests a rebind. executeBindings
 * copies and clears the bits under a lock. When either bit is set, it sets the title, Facebook
 * button and confirm button texts from string resources chosen by the flag. The static table gives
 * array slots for the views found by id; slots 0 to 3 hold the views whose tags the constructor
 * clears.
 */
package com.lanvavel.moonlight.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanvavel.moonlight.BR;
import com.lanvavel.moonlight.R;

public class FragmentRegisterEmailAndLoginBindingImpl extends FragmentRegisterEmailAndLoginBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps a view id to its slot in the bindings array, covering slots 4 to 10; slots 0 to 3
        // are the views mapBindings finds through their tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.register_or, 4);
        sViewsWithIds.put(R.id.register_or_text, 5);
        // This id comes from com.lanvavel.moonlight.vladimir.R, not the app's own R. It must still
        // resolve to the id used in the layout.
        sViewsWithIds.put(com.lanvavel.moonlight.vladimir.R.id.register_email, 6);
        sViewsWithIds.put(R.id.register_email_error, 7);
        sViewsWithIds.put(R.id.register_password_layout, 8);
        sViewsWithIds.put(com.lanvavel.moonlight.vladimir.R.id.register_password, 9);
        sViewsWithIds.put(R.id.register_password_error, 10);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentRegisterEmailAndLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the array length, covering slots 0 to 10 used in the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentRegisterEmailAndLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because no observable fields are tracked, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (com.lanvavel.moonlight.views.TitleView) bindings[1]
            , (com.lanvavel.moonlight.views.ValidatableEditText) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.Button) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (com.google.android.material.textfield.TextInputEditText) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (com.google.android.material.textfield.TextInputLayout) bindings[8]
            , (android.widget.Button) bindings[3]
            );
        // The tags that located these views during mapping are cleared after the views are stored.
        this.accountTitle.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.registerFacebook.setTag(null);
        this.registerValid.setTag(null);
        // Stores this binding on the root view, so DataBindingUtil can later find it from that
        // view.
        setRootTag(root);
        // Guarantees a first binding pass even if the setter is never called; with the flag at its
        // default false this shows register_title, next and fb_registration.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, replacing the all-ones initial value; 0x2 alone passes
                // the 0x3 test in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, but only bits 0x1 and 0x2 are ever stored in the
            // field.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.isFastRegister == variableId) {
            // Unboxes the argument, so a null throws NullPointerException and a non-Boolean throws
            // ClassCastException.
            setIsFastRegister((boolean) variable);
        }
        else {
            // Returns false for any other id, telling the caller this binding has no such
            // variable.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsFastRegister(boolean IsFastRegister) {
        // The field is written outside the lock, and only the dirty bit is set under it; listeners
        // are notified before the rebind is requested.
        this.mIsFastRegister = IsFastRegister;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isFastRegister);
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
            // Copying and clearing together under the lock means a setter call during this pass
            // sets the bit again and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once, so all three texts come from the same value.
        boolean isFastRegister = mIsFastRegister;

        String registerCompleteLoginRegisterAccountTitleIsFastRegisterRegisterCompleteTitleRegisterTitle = null;
        String stringValueOfIsFastRegisterRegisterFacebookIsFastRegisterFbCompleteFastFbRegistration = null;
        String registerCompleteLoginRegisterRegisterValidIsFastRegisterValidateNext = null;

// 0x3 is 0x1 (setter) or 0x2 (invalidateAll); either causes all three texts to be recomputed.
if ((dirtyFlags & 0x3L) != 0) {



                // These bits mark which branch each of the three conditional strings took; they
                // live only in the local copy.
                if (isFastRegister) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
            // read isFastRegister ? @string/register_complete_title : @string/register_title
            registerCompleteLoginRegisterAccountTitleIsFastRegisterRegisterCompleteTitleRegisterTitle = accountTitle.getResources().getString(isFastRegister ? R.string.register_complete_title : R.string.register_title);
            // read isFastRegister ? @string/validate : @string/next
            registerCompleteLoginRegisterRegisterValidIsFastRegisterValidateNext = registerValid.getResources().getString(isFastRegister ? R.string.validate : R.string.next);
            // read isFastRegister ? @string/fb_complete_fast : @string/fb_registration
            stringValueOfIsFastRegisterRegisterFacebookIsFastRegisterFbCompleteFastFbRegistration = registerFacebook.getResources().getString(isFastRegister ? R.string.fb_complete_fast : R.string.fb_registration);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The title goes through TitleView.setText, while both buttons go through
            // TextViewBindingAdapter.setText, which skips the update when the text is unchanged.
            this.accountTitle.setText(registerCompleteLoginRegisterAccountTitleIsFastRegisterRegisterCompleteTitleRegisterTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.registerFacebook, stringValueOfIsFastRegisterRegisterFacebookIsFastRegisterFbCompleteFastFbRegistration);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.registerValid, registerCompleteLoginRegisterRegisterValidIsFastRegisterValidateNext);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
