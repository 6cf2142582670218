/* Stand-in for the support library's FragmentActivity (com.android.support:support-fragment, served only by Google's repository), which Glide 3.8's with(...) overloads name: the app's activities are androidx ones, so none is this type. */
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
