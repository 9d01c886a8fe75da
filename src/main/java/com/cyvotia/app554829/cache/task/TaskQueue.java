package com.cyvotia.app554829.cache.task;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Implements a simple thread safe queue that can be accessed by a thread to run
 * pending AsyncTasks sequentially.
 * 
 */
public final class TaskQueue {

	/** AsyncTask */
	CacheLoadTask currentTask;

	/** QueueWorker */
	private QueueWorker worker;

	/** queue is active */
	boolean running = false;

	/** Is queue is finished processing? */
	boolean finished = false;

	/** ConcurrentLinkedQueue<LoadRequest> */
	ConcurrentLinkedQueue pending;

	public TaskQueue() {
		pending = new ConcurrentLinkedQueue<LoadRequest>( );
	}

	/**
	 * Add a new request to the queue.
	 * 
	 * @param request
	 *            LoadRequest
	 */
	@SuppressWarnings( "unchecked" )
	public final boolean enqueue( final LoadRequest request ) {
		boolean ret = false;
		// Locks on the worker, so start() must have run first. notifyAll wakes a worker waiting
		// for requests.
		synchronized (worker) {
			ret = pending.add( request );
			worker.notifyAll( );
		}
		return ret;
	}

	public final void start() {
		// Restart: the old worker is told to stop, its pending requests are dropped and its
		// current task is cancelled before a new worker is created.
		if (running) {
			synchronized (worker) {
				running = false;
				pending.clear( );
				cancelCurrent( );
				worker.notifyAll( );
			}
		}

		worker = new QueueWorker( this );
		worker.setDaemon( true );
		worker.start( );
	}

	public final boolean isFinished() {
		return finished;
	}

	public final void cancelCurrent() {
		if (currentTask != null) {
			// Cancels with interrupt; the worker then moves on to the next pending request.
			currentTask.cancel( true );
		}
	}

}
