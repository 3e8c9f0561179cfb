package com.sylanex.android.pottery.service;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * AsyncTask-like helper that runs its background work on its own thread pool.
 */
public abstract class BZAsyncTask<Params, Progress, Result> {
	private static final String LOG_TAG = "BZAsyncTask";
	/**
	 * Indicates the current status of the task. Each status will be set only once
	 * during the lifetime of a task.
	 */
	public enum Status {
		/**
		 * Indicates that the task has not been executed yet.
		 */
		PENDING,
		/**
		 * Indicates that the task is running.
		 */
		RUNNING,
		/**
		 * Indicates that {@link #onPostExecute(Object)} has finished.
		 */
		FINISHED,
	}


	/**
	 * Up to 17 threads start before work queues; once 10 tasks wait, the pool grows to 128. With
	 * 128 busy and 10 queued, the 139th execute is rejected.
	 */
	private static final int CORE_POOL_SIZE = 17;
	private static final int MAXIMUM_POOL_SIZE = 128;
	/**
	 * Threads above the 17 core ones exit after 10 idle seconds.
	 */
	private static final int KEEP_ALIVE = 10;

	private static final BlockingQueue<Runnable> sWorkQueue =
			new LinkedBlockingQueue<Runnable>(10);

	/**
	 * Names threads "BZAsyncTask #1", "#2", ...; the counter is shared by every task.
	 */
	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r, "BZAsyncTask #" + mCount.getAndIncrement());
		}
	};



	private static final ThreadPoolExecutor sExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE,
			MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, sWorkQueue, sThreadFactory);

	private static final int MESSAGE_POST_RESULT = 0x1;
	private static final int MESSAGE_POST_PROGRESS = 0x2;
	private static final int MESSAGE_POST_CANCEL = 0x3;

	/**
	 * A Handler made with no arguments binds to the Looper of the thread that loads this class.
	 * That must be the main thread for the callbacks to run on the UI thread.
	 */
	private static final ResultHandler sHandler = new ResultHandler();

	/**
	 * Written by execute and by the handler thread, and read from any thread, hence volatile.
	 */
	private volatile Status mStatus = Status.PENDING;

	//Internally we use a WorkerCallable to handle the annoying case in which the Params are void

	private final WorkerCallable<Params, Result> mWorker = new WorkerCallable<Params, Result>() {

					@Override
					public Result call() throws Exception {
						// Pool threads are shared, so each run lowers its own priority before the
						// work.
						android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
						return doInBackground(this.params);
					}

	};

	private final FutureTask<Result> mFuture = new FutureTask<Result>(mWorker) {
		@Override
		@SuppressWarnings("unchecked")
		protected void done() {
			Result result = null;
			try {
				result = get();
			} catch (InterruptedException e) {
				Log.w(LOG_TAG, e);
			} catch (ExecutionException e) {
				// A failure in doInBackground is rethrown on the pool thread and onPostExecute is
				// never called.
				throw new RuntimeException("An error occured while executing doInBackground()",
						e.getCause());
			} catch (CancellationException e) {
				sHandler.obtainMessage(MESSAGE_POST_CANCEL,
						new AsyncResult<Void>(BZAsyncTask.this, (Void[]) null)).sendToTarget();
				return;
			} catch (Throwable t) {
				throw new RuntimeException("An error occured while executing "
						+ "doInBackground()", t);
			}
			sHandler.obtainMessage(MESSAGE_POST_RESULT,
					new AsyncResult<Result>(BZAsyncTask.this, result)).sendToTarget();
		}
	};

	/**
	 * onPostExecute runs first, so getStatus inside it still reports RUNNING.
	 */
	private void finish(Result result) {
		onPostExecute(result);
		mStatus = Status.FINISHED;
	}


	/**
	 * Runs on the UI thread before {@link #doInBackground}.
	 *
	 * @see #onPostExecute
	 * @see #doInBackground
	 */
	protected void onPreExecute() {
	}

	/**
	 * Runs on the UI thread after {@link #doInBackground}. The
	 * specified result is the value returned by {@link #doInBackground}.
	 *
	 * @param result The result of the operation computed by {@link #doInBackground}.
	 *
	 * @see #onPreExecute
	 * @see #doInBackground
	 */
	protected void onPostExecute(Result result) {
	}

	/**
	 * Runs on the UI thread after {@link #publishProgress} is invoked.
	 *
	 * @param values The values indicating progress.
	 *
	 * @see #publishProgress
	 * @see #doInBackground
	 */
	protected void onProgressUpdate(Progress... values) {
	}

	/**
	 * Runs on the UI thread when {@link #cancel(boolean)} is invoked.
	 *
	 * @see #cancel(boolean)
	 * @see #isCancelled()
	 */
	protected void onCancelled() {
	}

	/**
	 * Returns <tt>true</tt> if this task was cancelled before it completed normally.
	 *
	 * @return <tt>true</tt> if task was cancelled before it completed
	 *
	 * @see #cancel(boolean)
	 */
	public final boolean isCancelled() {
		return mFuture.isCancelled();
	}

	/**
	 * <p>Attempts to cancel execution of this task.  This attempt will
	 * fail if the task has already completed, already been canceled,
	 * or could not be canceled for some other reason. If successful,
	 * and this task has not started when cancel is called,
	 * this task should never run. If the task has already started,
	 * then the <tt>mayInterruptIfRunning</tt> parameter determines
	 * whether the thread executing this task should be interrupted in
	 * an attempt to stop the task.</p>
	 *
	 * <p>Calling this method will result in {@link #onCancelled} being
	 * invoked on the UI thread.</p>
	 *
	 * @param mayInterruptIfRunning <tt>true</tt> if the thread executing this
	 *      task should be interrupted; otherwise, in-progress tasks are allowed
	 *      to complete.
	 *
	 * @return <tt>false</tt> if the task could not be cancelled,
	 *      typically because it has already completed normally;
	 *      <tt>true</tt> otherwise
	 *
	 * @see #isCancelled()
	 * @see #onCancelled
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		return mFuture.cancel(mayInterruptIfRunning);
	}

	/**
	 * Waits if necessary for the computation to complete, and then
	 * retrieves its result.
	 *
	 * @return The computed result
	 *
	 * @throws java.util.concurrent.CancellationException If the computation was cancelled
	 * @throws java.util.concurrent.ExecutionException If the computation threw an exception
	 * @throws InterruptedException If the current thread was interrupted
	 *      while waiting
	 */
	public final Result get() throws InterruptedException, ExecutionException {
		return mFuture.get();
	}

	/**
	 * Waits if necessary for at most the given time for the computation
	 * to complete, and then retrieves its result.
	 *
	 * @param timeout Maximum time to wait
	 * @param unit The time unit for the timeout
	 *
	 * @return The computed result
	 *
	 * @throws java.util.concurrent.CancellationException If the computation was cancelled
	 * @throws java.util.concurrent.ExecutionException If the computation threw an exception
	 * @throws InterruptedException If the current thread was interrupted
	 *      while waiting
	 * @throws java.util.concurrent.TimeoutException If the wait timed out
	 */
	public final Result get(long timeout, TimeUnit unit) throws InterruptedException,
			ExecutionException, TimeoutException {
		return mFuture.get(timeout, unit);
	}

	/**
	 * Returns the current status of this task.
	 *
	 * @return The current status.
	 */
	public final Status getStatus() {
		return mStatus;
	}

	/**
	 * Call on the UI thread: onPreExecute runs on the caller before submission. A task runs at
	 * most once.
	 */
	public final BZAsyncTask<Params, Progress, Result> execute(Params... params) {
		if (mStatus != Status.PENDING) {
			switch (mStatus) {
				case RUNNING:
					throw new IllegalStateException("Cannot execute task:"
							+ " the task is already running.");
				case FINISHED:
					throw new IllegalStateException("Cannot execute task:"
							+ " the task has already been executed "
							+ "(a task can be executed only once)");
			}
		}

		mStatus = Status.RUNNING;

		onPreExecute();

		// Set before submission; handing the task to the executor makes these params visible to
		// the pool thread.
		mWorker.params = params;
		// Throws RejectedExecutionException when the pool is full, after the status has already
		// become RUNNING.
		sExecutor.execute(mFuture);

		return this;
	}

	/**
	 * This method can be invoked from {@link #doInBackground} to
	 * publish updates on the UI thread while the background computation is
	 * still running. Each call to this method will trigger the execution of
	 * {@link #onProgressUpdate} on the UI thread.
	 *
	 * @param values The progress values to update the UI with.
	 *
	 * @see #onProgressUpdate
	 * @see #doInBackground
	 */
	protected final void publishProgress(Progress... values) {
		// Each call posts a message, so the updates reach onProgressUpdate in order on the handler
		// thread.
		sHandler.obtainMessage(MESSAGE_POST_PROGRESS,
				new AsyncResult<Progress>(this, values)).sendToTarget();
	}

	/**
	 * Carries the params from execute into the Callable run by the future.
	 */
	private abstract static class WorkerCallable<Params, Result> implements Callable<Result> {
		Params[] params;
	}

	/**
	 * Pairs a task with its payload so the shared static handler can route the message back to it.
	 */
	private static class AsyncResult<Data> {
		final BZAsyncTask task;
		final Data[] data;

		AsyncResult(BZAsyncTask task, Data... data) {
			this.task = task;
			this.data = data;
		}
	}

	private static class ResultHandler extends Handler {

		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			AsyncResult result = (AsyncResult) msg.obj;
			switch (msg.what) {
				case MESSAGE_POST_RESULT:
					// There is only one result
					result.task.finish(result.data[0]);
					break;
				case MESSAGE_POST_PROGRESS:
					result.task.onProgressUpdate(result.data);
					break;
				case MESSAGE_POST_CANCEL:
					result.task.onCancelled();
					break;
			}
		}
	}


	/**
	 * Runs on a pool thread at background priority; UI objects must not be touched here.
	 */
	protected abstract Result doInBackground(Params... params);


}
