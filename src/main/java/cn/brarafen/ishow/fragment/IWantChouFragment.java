// The missing second tab of ChouGiftActivity: "I want it", a group gift (凑礼) of the goods for
// myself that friends chip in for. The same form and flow as ChouGiftFragment, with my own
// address required and the order's buyType 3 (as GivingDealInfoActivity and AllDealAdapter read
// it: buyType 3 = my group gift).
package cn.brarafen.ishow.fragment;

/**
 * 我想要
 */
public class IWantChouFragment extends ChouGiftFragment {

	@Override
	protected boolean isForMe() {
		return true;
	}
}
