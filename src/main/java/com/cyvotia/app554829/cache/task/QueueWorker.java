package com.cyvotia.app554829.cache.task;

import com.cyvotia.app554829.error.ErrorLogger;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

/**
 * A thread worker that waits for a new {@link CacheLoadTask} to process and then initiates the AsyncTask to perform
 * the load and wait on the results.  Tasks are processed until the queue is shut down.
 */
 final class QueueWorker extends Thread {

    final TaskQueue owner;

	public QueueWorker( final TaskQueue owner ) {
		super( "CacheableLoadDataTaskQueue" );
		this.owner = owner;
	}

	@Override
	@SuppressWarnings( "unchecked" )
	public final void run() {
		// running and finished are set when this thread starts running, not when start() returns.
		owner.running = true;
		owner.finished = false;
		while (owner.running) {
			while (!owner.pending.isEmpty( )) {
				final LoadRequest r = (LoadRequest) owner.pending.poll( );
				owner.currentTask = new CacheLoadTask( );
				// A new task is needed for each request, because an AsyncTask can execute only
				// once.
				owner.currentTask.execute( new LoadRequest[] { r } );
				try {
					// Blocks until the task ends, so loads run strictly one after another.
					owner.currentTask.get( );
				} catch (InterruptedException e) {
					// Ignore
				} catch (CancellationException ce) {
					// Ignore
				} catch (ExecutionException e) {
					ErrorLogger.logException( e );
				} catch (Exception e) {
					ErrorLogger.logException( e );
				}
			}

			if (owner.running) {
				synchronized (this) {
					// Checked again under the lock that enqueue and start notify on, so a request
					// added since the queue was drained is taken before any wait.
					if (owner.running && owner.pending.isEmpty( )) {
						try {
							wait( );
						} catch (InterruptedException e) {
							// Ignore this
						}
					}
				}
			}

		}
		// Lets TaskQueueCache see that the worker is gone and start a new one.
		owner.finished = true;
	}
}
