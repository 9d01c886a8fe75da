/*
 * An empty final class. AdUponViewFactory creates one instance of it per factory.
 */
package com.cyvotia.app554829.ads.adupon;

public final class AdUponHolder {

}
