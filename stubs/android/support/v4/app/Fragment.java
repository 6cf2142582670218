/* Stand-in for the support library's Fragment (com.android.support:support-fragment, served only by Google's repository), which Glide 3.8's with(...) overloads name: the app uses androidx, so nothing makes one. */
package android.support.v4.app;

public class Fragment {
}
