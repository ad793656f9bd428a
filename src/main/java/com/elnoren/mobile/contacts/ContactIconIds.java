/*
 * Holds two arrays of Android resource ids for contact icons, a full set and a shorter compact
 * set.
 */
package com.elnoren.mobile.contacts;

public class ContactIconIds {
	// 资源 id
	public static final int[] ICON_IDS = { 2131232289,
			2131232301, 2131232300,
			2131232304,
			2131232303,
			2131232305 };
	public static final int[] COMPACT_ICON_IDS = { 2131232289,
		2131232302, 2131232300,
		2131232305 };
}
