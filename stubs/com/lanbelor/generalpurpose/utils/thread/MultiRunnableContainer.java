/* Replacement (stand-in written for this project) of the maker's general-purpose library: runs its
 * tasks each in a thread of its own and waits for all of them. */
package com.lanbelor.generalpurpose.utils.thread;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MultiRunnableContainer<A, B> implements Iterable<BaseMultiRunnable<A, B>> {

	private final List<BaseMultiRunnable<A, B>> runnables = new ArrayList<>();

	public void add(BaseMultiRunnable<A, B> runnable) {
		runnables.add(runnable);
	}

	public void runAll() throws InterruptedException {
		List<Thread> threads = new ArrayList<>();
		for (BaseMultiRunnable<A, B> r : runnables) {
			Thread t = new Thread(r, r.getThName());
			threads.add(t);
			t.start();
		}
		for (Thread t : threads) {
			t.join();
		}
	}

	@Override
	public Iterator<BaseMultiRunnable<A, B>> iterator() {
		return runnables.iterator();
	}
}
