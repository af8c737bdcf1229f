/*
 * Shows the average of a Live2dProgress's download and unzip percentages as a progress bar value,
 * a percent label with a colour, and a status text. The progress object is registered in slot 0,
 * so its property changes reach onChangeProgress, which sets one dirty bit per property.
 * executeBindings recomputes from masks of those bits. setContext only stores the fragment and
 * sets no bit, so it starts no rebind.
 */
package com.lanvavel.moonlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvavel.moonlight.BR;
import com.lanvavel.moonlight.R;

public class LayoutLoaderLive2dBindingImpl extends LayoutLoaderLive2dBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // imageView8 and titleView2 have no binding tag, so they are found by id at indices 4 and
        // 5.
        sViewsWithIds.put(com.lanvavel.moonlight.R.id.imageView8, 4);
        sViewsWithIds.put(com.lanvavel.moonlight.R.id.titleView2, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // variables
    private long mDirtyFlags = -1L;
    public LayoutLoaderLive2dBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the size of the bindings array: the root plus five views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private LayoutLoaderLive2dBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A localFieldCount of 1 gives the Live2dProgress its observer slot 0.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ProgressBar) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (com.lanvavel.moonlight.views.TitleView) bindings[5]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progressBar.setTag(null);
        this.textView4.setTag(null);
        this.textView7.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is in both 0x3d and 0x39, so a full rebind recomputes every view.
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
        boolean variableSet = true;
        // Returns false for any variable id other than progress and context.
        if (BR.progress == variableId) {
            setProgress((com.lanvavel.moonlight.models.entities.Live2dProgress) variable);
        }
        else if (BR.context == variableId) {
            setContext((com.lanvavel.moonlight.fragments.alert.Live2dLoaderFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setContext(@Nullable com.lanvavel.moonlight.fragments.alert.Live2dLoaderFragment Context) {
        // Sets no dirty bit and requests no rebind, and executeBindings never reads mContext.
        this.mContext = Context;
    }
    public void setProgress(@Nullable com.lanvavel.moonlight.models.entities.Live2dProgress Progress) {
        // Registering first moves the slot 0 listener off the previous object and onto the new
        // one; passing null only removes the old listener.
        updateRegistration(0, Progress);
        this.mProgress = Progress;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.progress);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered object, so every other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeProgress((com.lanvavel.moonlight.models.entities.Live2dProgress) object, fieldId);
        }
        return false;
    }
    /**
     * Dirty bits: 0x1 object replaced or fieldId _all, 0x4 active, 0x8 downloadProgress, 0x10 unzipProgess, 0x20
     * full rebind. Bit 0x2 is never set.
     */
    private boolean onChangeProgress(com.lanvavel.moonlight.models.entities.Live2dProgress Progress, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.active) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.downloadProgress) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.unzipProgess) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.lanvavel.moonlight.models.entities.Live2dProgress progress = mProgress;
        int progressUnzipProgess = 0;
        int progressDownloadProgress = 0;
        int progressDownloadProgressAndProgressUnzipProgessDiv2 = 0;
        boolean progressDownloadProgressAndProgressUnzipProgessDiv2Int100 = false;
        java.lang.String progressPercentText = null;
        int textView7AndroidColorDialogBgTextView7AndroidColorMlWhite = 0;
        boolean progressActive = false;
        boolean progressActiveNot = false;
        boolean live2dLoadingFinished = false;
        java.lang.String textView4AndroidStringLive2dLoadingPending = null;

        // 0x3d covers the object, active, downloadProgress, unzipProgess and a full rebind.
        if ((dirtyFlags & 0x3dL) != 0) {


            // 0x39 excludes active (0x4), so a change to active alone skips recomputing the bar,
            // the label and the colour.
            if ((dirtyFlags & 0x39L) != 0) {

                    if (progress != null) {
                        // read progress.unzipProgess
                        progressUnzipProgess = progress.getUnzipProgess();
                        // read progress.downloadProgress
                        progressDownloadProgress = progress.getDownloadProgress();
                    }
                    // read (progress.downloadProgress + progress.unzipProgess) / 2
                    progressDownloadProgressAndProgressUnzipProgessDiv2 = (progressDownloadProgress + progressUnzipProgess) / 2;
                    // Example: download 100 and unzip 60 give (100 + 60) / 2 = 80, shown as "80%"
                    // in ml_white. Both at 100 give 100, which is at least 100, so dialog_bg is
                    // used. Integer division truncates, so 99 and 100 give 99.
                    progressDownloadProgressAndProgressUnzipProgessDiv2Int100 = (progressDownloadProgressAndProgressUnzipProgessDiv2) >= (100);
                    // read ((progress.downloadProgress + progress.unzipProgess) / 2) + "%"
                    progressPercentText = java.lang.String.valueOf(progressDownloadProgressAndProgressUnzipProgessDiv2) + "%";
                    textView7AndroidColorDialogBgTextView7AndroidColorMlWhite = getColorFromResource(textView7, progressDownloadProgressAndProgressUnzipProgessDiv2Int100 ? R.color.dialog_bg : R.color.ml_white);
            }

                // A null progress leaves active false, so progressActiveNot becomes true.
                if (progress != null) {
                    // read progress.active
                    progressActive = progress.getActive();
                }
                // read !progress.active
                progressActiveNot = !progressActive;
        }
        // the completion state is only read again while the progress is not active
        if (progressActiveNot) {

                // When only 0x4 is dirty, the 0x39 block above is skipped. Without this re-read
                // the average would stay 0, and the finished check would be false.
                if (progress != null) {
                    // read progress.unzipProgess
                    progressUnzipProgess = progress.getUnzipProgess();
                    // read progress.downloadProgress
                    progressDownloadProgress = progress.getDownloadProgress();
                }
                // read (progress.downloadProgress + progress.unzipProgess) / 2
                progressDownloadProgressAndProgressUnzipProgessDiv2 = (progressDownloadProgress + progressUnzipProgess) / 2;
                progressDownloadProgressAndProgressUnzipProgessDiv2Int100 = (progressDownloadProgressAndProgressUnzipProgessDiv2) >= (100);
        }

        // Example: active false with an average of 100 selects live2d_loading_finished; active
        // true selects live2d_loading_pending whatever the percentages are.
        if ((dirtyFlags & 0x3dL) != 0) {

                // read !progress.active ? ((progress.downloadProgress + progress.unzipProgess) / 2) >= 100 : false
                live2dLoadingFinished = ((progressActiveNot) ? (progressDownloadProgressAndProgressUnzipProgessDiv2Int100) : (false));
                // read live2dLoadingFinished ? @string/live2d_loading_finished : @string/live2d_loading_pending
                textView4AndroidStringLive2dLoadingPending = textView4.getResources().getString(live2dLoadingFinished ? R.string.live2d_loading_finished : R.string.live2d_loading_pending);
        }

        if ((dirtyFlags & 0x39L) != 0) {

            // The truncated average goes straight in as the bar value.
            this.progressBar.setProgress(progressDownloadProgressAndProgressUnzipProgessDiv2);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView7, progressPercentText);
            this.textView7.setTextColor(textView7AndroidColorDialogBgTextView7AndroidColorMlWhite);
        }
        if ((dirtyFlags & 0x3dL) != 0) {

            // The status text is set whenever any bit in 0x3d is dirty, which includes a change to
            // active alone.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView4, textView4AndroidStringLive2dLoadingPending);
        }
    }
}
