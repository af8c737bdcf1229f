/*
 * Generated per app by the data-binding compiler (left out of the runtime library); written here for the
 * Maven build. The app's layouts use no instance binding adapters, so it declares no getters.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
