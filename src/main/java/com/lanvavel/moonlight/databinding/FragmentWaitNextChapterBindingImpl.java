/*
 * Fills the title and textView5 of the wait-next-chapter layout by formatting two string resources
 * with chapter and vampireName. A setter ORs in bit 0x1 for chapter or 0x2 for vampireName and
 * requests a rebind. executeBindings takes and clears the bits and reformats only the text whose
 * input changed, while bit 0x4 forces both. Nothing is observed, so onFieldChange always returns
 * false.
 */
package com.lanvavel.moonlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvavel.moonlight.BR;

public class FragmentWaitNextChapterBindingImpl extends FragmentWaitNextChapterBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // title_deco and discover_button are found by id and placed at indices 3 and 4, after the
        // root, the title and textView5, which come from their binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.lanvavel.moonlight.R.id.title_deco, 3);
        sViewsWithIds.put(com.lanvavel.moonlight.vladimir.R.id.discover_button, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // variables
    private long mDirtyFlags = -1L;
    public FragmentWaitNextChapterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the size of the bindings array: the root plus four views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentWaitNextChapterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A localFieldCount of 0 means there are no observable slots, which matches onFieldChange
        // never reacting.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.textView5.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is in both masks, 0x5 and 0x6, so a full rebind formats both texts.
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
        // Returns false for any variable id other than chapter and vampireName.
        boolean variableSet = true;
        if (BR.chapter == variableId) {
            setChapter((Integer) variable);
        }
        else if (BR.vampireName == variableId) {
            setVampireName((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setChapter(@Nullable Integer Chapter) {
        this.mChapter = Chapter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.chapter);
        super.requestRebind();
    }
    public void setVampireName(@Nullable String VampireName) {
        this.mVampireName = VampireName;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.vampireName);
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
            mDirtyFlags = 0;
        }
        java.lang.Integer chapter = mChapter;
        java.lang.String vampireName = mVampireName;
        java.lang.String titleText = null;
        java.lang.String waitingNextChapterOfSub = null;

        // 0x5 means the chapter changed or a full rebind is due. The chapter, even when null, is
        // handed to the formatter as is.
        if ((dirtyFlags & 0x5L) != 0) {



                // read title.getResources().getString(com.lanvavel.moonlight.R.string.finished_chapter_n, chapter)
                titleText = title.getResources().getString(com.lanvavel.moonlight.R.string.finished_chapter_n, chapter);
        }
        // 0x6 means vampireName changed or a full rebind is due.
        if ((dirtyFlags & 0x6L) != 0) {



                // read textView5.getResources().getString(com.lanvavel.moonlight.R.string.waiting_next_chapter_of, vampireName)
                waitingNextChapterOfSub = textView5.getResources().getString(com.lanvavel.moonlight.R.string.waiting_next_chapter_of, vampireName);
        }
        // Uses the same mask as the formatting step, so a text is only set in a pass that also
        // recomputed it.
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView5, waitingNextChapterOfSub);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, titleText);
        }
    }
}
