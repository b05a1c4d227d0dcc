// Stand-in for the ConvenientBanner library's holder factory.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
	H createHolder();
}
