package de.bririlix.tasks;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

/**
 * Superclass for AsyncTasks that never should be run sequential.
 */
public abstract class ParallelTask<T, Z, U> extends AsyncTask<T, Z, U>
{
	/**
	 * Works the same as {@link #execute(Object[])}, but the task will be executed using the thread pool executor
	 *
	 * @param params The parameter(s) of the task.
	 */
	@SuppressLint("NewApi")
	public void executeParallel(T... params)
	{
		// Below Honeycomb plain execute is used, as executeOnExecutor is not available there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			executeOnExecutor(THREAD_POOL_EXECUTOR, params);
		}
		else
		{
			execute(params);
		}
	}
}
