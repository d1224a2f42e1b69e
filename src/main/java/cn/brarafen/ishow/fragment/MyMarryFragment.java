// The name under which QingYouActivity shows a wedding page and under which ImageTextActivity and
// MergeWeddingActivity ask that page to reload (EventUtils.postMainMethod(MyMarryFragment name)).
// The page itself is the tree's MyMarryStoryFragment (same arguments: WeddingItemBean and
// Config.FROM); it reacts to the String event equal to its runtime class name, which here is
// this class.
package cn.brarafen.ishow.fragment;

@SuppressWarnings("deprecation")
public class MyMarryFragment extends MyMarryStoryFragment {
}
