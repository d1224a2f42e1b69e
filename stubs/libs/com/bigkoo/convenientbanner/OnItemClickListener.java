// Stand-in for ConvenientBanner 1.x's OnItemClickListener: hears a click on the page at position.
package com.bigkoo.convenientbanner;

public interface OnItemClickListener {

	void onItemClick(int position);
}
