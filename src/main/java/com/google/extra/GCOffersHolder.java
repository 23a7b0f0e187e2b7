/*
 * Creates the single GCOffers on first access to INSTANCE, through class initialization.
 */
package com.google.extra;

class GCOffersHolder {
	static final GCOffers INSTANCE = new GCOffers();
}
