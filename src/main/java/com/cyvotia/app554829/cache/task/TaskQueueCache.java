package com.cyvotia.app554829.cache.task;

import android.content.Context;

import com.cyvotia.app554829.listener.StatusListener;
import com.cyvotia.app554829.cache.BaseCache;
import com.cyvotia.app554829.modules.MetricsModule;

/**
 * Cache whose LoadableItem values are loaded one at a time on a background TaskQueue.
 */
public class TaskQueueCache extends BaseCache {

	private TaskQueue taskQueue;
	/**
	 * Attempt limit; zero or below turns the check off.
	 */
	private int m_maxAttempts = 5;

	/**
	 * Constructs a new cache; the sizes are passed on to the base cache.
	 * 
	 * @param context Context
	 * @param initialCapacity
	 * @param maxCapacity
	 */
	public TaskQueueCache( final Context context, final int initialCapacity,
	        final int maxCapacity ) {
		super( context, initialCapacity, maxCapacity );
	}

	/**
	 * Initializes the cache and starts the queue that loads its items.
	 * 
	 * @param context Context
	 */
	@Override
	public void initialize( final Context context ) {
		super.initialize( context );
		taskQueue = new TaskQueue( );
		taskQueue.start( );
	}

	/**
	 * Cancels the currently running load, if any.
	 */
	public final void refresh() {
		// Does nothing before initialize() has created the queue.
		if (taskQueue != null) {
			taskQueue.cancelCurrent( );
		}
	}

	/**
	 * For items that are {@link LoadableItem}, will load the value using a {@link CacheLoadTask} and post the
	 * result to the listener.
	 * 
	 * @param key Comparable
	 * @param listener StatusListener
	 */
	public final void loadItem( Comparable key, final StatusListener listener ) {
		// Every value looked up here is cast to LoadableItem, so any other value type throws
		// ClassCastException.
		final LoadableItem item = (LoadableItem) super.get( key );
		boolean shouldLoad = false;
		if (item != null) {
			final int result = item.getResult( );

			final boolean forceLoad = isForceLoad( );
			if (!forceLoad) {
				// A result whose masked bits equal 16777216 is loaded again without checking
				// attempts.
				shouldLoad = (item.getResult() & 0x11000000) == 16777216;
				if (!shouldLoad) {
					// Only counts greater than the limit are refused. With the default of 5, loads
					// still run at counts 0 to 5, so the seventh request is refused.
					if (m_maxAttempts > 0 && item.getAttempts() > m_maxAttempts) {
						MetricsModule.getMetrics( ).warn( "Max attempts for [" + key + "] of [" + m_maxAttempts + "] exceeded" );
					} else {
						shouldLoad = true;
					}
				}
			} else {
				shouldLoad = true;
			}

			if (shouldLoad) {
				// Items that are already loaded are reported at once with 16777232 and are not
				// queued.
				if (item.isLoaded( )) {
					listener.onProgress( item, 16777232 );
					listener.onSuccess( item, 16777232 );
				} else {
					// Counted when the load is queued, not when it completes.
					item.incrementAttempts( );
					// The worker thread may have exited; start() creates a new one before the
					// request is added.
					if (taskQueue.isFinished( )) {
						MetricsModule.getMetrics( ).info( "CacheableLoadDataTaskQueue is dead!  Restarting" );
						taskQueue.start( );
					}
					taskQueue.enqueue( new LoadRequest( item, listener, context ) );
				}
			} else {
				// Not loading, so the listener gets the item's last stored result.
				listener.onProgress( item, result );
				listener.onSuccess( item, result );
			}
		} else {
			// The key is not in the cache: the listener gets a null item and 268435457.
			listener.onProgress( null, 268435457 );
			listener.onSuccess( (Object) null, 268435457 );
		}
	}

    /**
     * Subclasses can return true to load items regardless of their last result and
     * the number of attempts made.
     *
     * @return boolean
     */
    protected boolean isForceLoad() {
        return false;
    }

    public final void setMaxAttempts( int maxAttempts ) {
        this.m_maxAttempts = maxAttempts;
    }
}
