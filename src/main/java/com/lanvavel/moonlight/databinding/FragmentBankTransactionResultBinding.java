/*
 * Declares the typed view handles and bindable state for the bank transaction result screen,
 * leaving the setters to a subclass that turns them into a rebind. The text, title and two images
 * come from the inflated layout through the constructor, and mIsFreeLevel and mContext hold the
 * values the subclass binds. The static inflate and bind helpers all lead to the layout
 * fragment_bank_transaction_result, the short forms filling in DataBindingUtil's default
 * component.
 */
package com.lanvavel.moonlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvavel.moonlight.R;
import com.lanvavel.moonlight.fragments.bank.BankTransactionSuccessFragment;

public abstract class FragmentBankTransactionResultBinding extends ViewDataBinding {
    @NonNull
    public final TextView bankTransactionResultText;
    @NonNull
    public final TextView bankTransactionResultTitle;
    @NonNull
    public final ImageView graphics;
    @NonNull
    public final ImageView vampireGirlImage;
    /**
     * Flag the subclass reads to pick between the free-level and payment texts; it is false until
     * setIsFreeLevel is called.
     */
    @Bindable
    protected boolean mIsFreeLevel;
    @Bindable
    protected BankTransactionSuccessFragment mContext;

    /**
     * _localFieldCount goes straight to ViewDataBinding. The views are stored as given, in the
     * order the subclass extracts them from its bindings array, and stay fixed after construction.
     */
    protected FragmentBankTransactionResultBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView bankTransactionResultText, TextView bankTransactionResultTitle, ImageView graphics
        , ImageView vampireGirlImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bankTransactionResultText = bankTransactionResultText;
        this.bankTransactionResultTitle = bankTransactionResultTitle;
        this.graphics = graphics;
        this.vampireGirlImage = vampireGirlImage;
    }
    /**
     * Implemented by the subclass, which also records a dirty bit and requests a rebind.
     */
    public abstract void setIsFreeLevel(boolean IsFreeLevel);
    public boolean getIsFreeLevel() {
        return mIsFreeLevel;
    }
    public abstract void setContext(@Nullable BankTransactionSuccessFragment Context);
    @Nullable
    public BankTransactionSuccessFragment getContext() {
        return mContext;
    }
    @NonNull
    public static FragmentBankTransactionResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentBankTransactionResultBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentBankTransactionResultBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentBankTransactionResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (FragmentBankTransactionResultBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_bank_transaction_result, root, attachToRoot, component);
    }
    @Deprecated
    @NonNull
    public static FragmentBankTransactionResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (FragmentBankTransactionResultBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_bank_transaction_result, null, false, component);
    }
    /**
     * The cast assumes the view was inflated from fragment_bank_transaction_result.
     */
    @Deprecated
    public static FragmentBankTransactionResultBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragmentBankTransactionResultBinding)bind(component, view, R.layout.fragment_bank_transaction_result);
    }
}
