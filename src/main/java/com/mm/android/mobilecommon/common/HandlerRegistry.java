/*
 * Keeps the handlers handed out by register, each wrapped in a RemovableHandler that passes
 * messages on and then drops itself from the shared list. releaseAll quits any listed target that
 * is a BaseHandler and empties the list, so an owner calls it when it is torn down.
 */
package com.mm.android.mobilecommon.common;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.mm.android.mobilecommon.base.BaseHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Handler引用登记
 *
 */
public class HandlerRegistry {

	private List<RemovableHandler> handlers = new ArrayList<RemovableHandler>();

	private RemovableHandler wrap(@NonNull Handler delegate) {
		// The list is held weakly, so a wrapper with a pending message does not keep the list
		// reachable by itself.
		return new RemovableHandler(delegate, new WeakReference<List<RemovableHandler>>(handlers));
	}

	public Handler register(@NonNull Handler handler) {
		RemovableHandler h = wrap(handler);
		handlers.add(h);
		return h;
	}

	public void releaseAll() {
		for (Handler h : handlers) {
			if (((RemovableHandler) h).getTarget() instanceof BaseHandler) {
				((BaseHandler) ((RemovableHandler) h).getTarget()).quit();
			}
		}
		handlers.clear();
	}

	/**
	 * Wraps a handler, forwards messages to it and removes itself from the
	 * owning list once a message has been handled.
	 */
	public static class RemovableHandler extends Handler {
		private Handler target;
		private WeakReference<List<RemovableHandler>> ownerList;

		public RemovableHandler(Handler delegate, WeakReference<List<RemovableHandler>> ownerList) {
			target = delegate;
			this.ownerList = ownerList;
		}

		public Handler getTarget() {
			return target;
		}

		/**
		 * The wrapper uses Handler's no-argument constructor, so it runs on the creating thread's
		 * looper and calls the target's handleMessage directly on that thread, not on the target's
		 * own looper.
		 */
		@Override
		public void handleMessage(Message msg) {
			if (target != null) target.handleMessage(msg);
			List<RemovableHandler> list = ownerList.get();
			if (list != null) list.remove(this);
		}
	}
}
