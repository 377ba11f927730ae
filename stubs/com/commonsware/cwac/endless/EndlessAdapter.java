/*
 * Stand-in for the EndlessAdapter library, which no registry here serves: a small working
 * replacement with only the members VideoDisplayAdapter uses.
 */
package com.commonsware.cwac.endless;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * Wraps a list adapter and, while cacheInBackground says there is more, shows one pending row
 * after the wrapped rows. Showing that row starts one AppendTask, which appends the fetched data
 * through appendCachedData.
 */
public abstract class EndlessAdapter extends BaseAdapter {

	private final ListAdapter wrapped;
	private boolean keepOnAppending = true;
	private AppendTask task;

	public EndlessAdapter(ListAdapter wrapped) {
		this.wrapped = wrapped;
	}

	public ListAdapter getWrappedAdapter() {
		return wrapped;
	}

	protected abstract View getPendingView(ViewGroup parent);

	/**
	 * Fetches the next data off the UI thread; returns whether to keep on appending after it.
	 */
	protected abstract boolean cacheInBackground() throws Exception;

	/**
	 * Adds the fetched data to the wrapped adapter, on the UI thread.
	 */
	protected abstract void appendCachedData();

	protected AppendTask buildTask() {
		return new AppendTask(this);
	}

	@Override
	public int getCount() {
		return wrapped.getCount() + (keepOnAppending ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return position < wrapped.getCount() ? wrapped.getItem(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return wrapped.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		return position < wrapped.getCount() ? wrapped.getItemViewType(position) : wrapped.getViewTypeCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position < wrapped.getCount())
			return wrapped.getView(position, convertView, parent);
		if (task == null) {
			task = buildTask();
			task.execute();
		}
		// Builds a new pending view on every call, where the library keeps the one it built until
		// the data arrives.
		return getPendingView(parent);
	}

	protected static class AppendTask extends AsyncTask<Void, Void, Exception> {
		private final EndlessAdapter wrapper;
		private boolean keepOnAppending;

		protected AppendTask(EndlessAdapter wrapper) {
			this.wrapper = wrapper;
		}

		@Override
		protected Exception doInBackground(Void... params) {
			try {
				keepOnAppending = wrapper.cacheInBackground();
				return null;
			} catch (Exception e) {
				return e;
			}
		}

		/**
		 * Appends on the UI thread, so the list's count changes only with its notification. A
		 * failed fetch appends nothing and ends the list.
		 */
		@Override
		protected void onPostExecute(Exception e) {
			// The library hands a failure to an overridable onException, whose result decides
			// whether to keep on appending; this stub has no such hook.
			wrapper.keepOnAppending = e == null && keepOnAppending;
			if (e == null)
				wrapper.appendCachedData();
			wrapper.task = null;
			wrapper.notifyDataSetChanged();
		}
	}
}
