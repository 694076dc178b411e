/*
 * Holds system messages in a list whose bulk add, clear and last-item read share one private lock.
 * Other inherited ArrayList methods run without it.
 */
package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;

import java.util.ArrayList;
import java.util.Collection;

public class SystemMessageFactory extends ArrayList<UniSystemMessageInfo> {

	private static final long serialVersionUID = 1L;

	private final byte[] lock = new byte[0];

	@Override
	public boolean addAll(Collection<? extends UniSystemMessageInfo> collection) {
		boolean ret;
		synchronized (lock) {
			ret = super.addAll(collection);
		}
		return ret;
	}

	@Override
	public void clear() {
		synchronized (lock) {
			super.clear();
		}
	}

	public UniSystemMessageInfo getLastMessage() {
		synchronized (lock) {
			// On an empty list this asks for index -1, so get throws IndexOutOfBoundsException.
			return super.get(super.size() - 1);
		}
	}
}
