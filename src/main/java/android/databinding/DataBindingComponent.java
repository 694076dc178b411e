// The per-app component that the data binding build (1.x) would generate. It carries a getter for
// each binding adapter that is an instance method; the app's adapters are all static, so it has none.
package android.databinding;

public interface DataBindingComponent {
}
