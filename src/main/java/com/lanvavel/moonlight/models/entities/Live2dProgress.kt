/*
 * An observable holder of an active flag plus download and unzip progress for data binding; each
 * public setter stores its backing value, then calls notifyPropertyChanged so bound views refresh.
 */
package com.lanvavel.moonlight.models.entities

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import com.lanvavel.moonlight.BR

/**
 * Data class equality compares only these backing values, and the constructor sets them without
 * sending any notification.
 */
data class Live2dProgress (
    private var _active: Boolean = false,
    private var _downloadProgress: Int = 0,
    private var _unzipProgess: Int = 0
) : BaseObservable() {

    var active: Boolean
        @Bindable get() = _active
        set(value) {
            _active = value
            notifyPropertyChanged(BR.active)
        }

    var downloadProgress: Int
        @Bindable get() = _downloadProgress
        set(value) {
            _downloadProgress = value
            notifyPropertyChanged(BR.downloadProgress)
        }

    var unzipProgess: Int
        @Bindable get() = _unzipProgess
        set(value) {
            _unzipProgess = value
            notifyPropertyChanged(BR.unzipProgess)
        }
}
