package de.bririlix.tasks;

import android.content.Context;

import com.squareup.otto.Subscribe;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.cellular.lib.core.log.Logger;
import de.cellular.lib.core.tasks.TaskCallback;
import de.cellular.lib.backend.response.BackendErrorEvent;
import de.cellular.lib.backend.model.BackendResponse;
import de.cellular.lib.backend.BackendRequest.ContentType;
import de.cellular.lib.backend.BackendRequest.RequestMethod;
import de.cellular.lib.backend.tasks.BackendTask;
import de.bririlix.events.OverviewEmptyEvent;
import de.bririlix.lib.tasks.clientservice.CSColor;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

/**
 * GsonTask
 *
 * @param <T> Class that extends BackendResponse
 */
public class GsonTask<T extends BackendResponse> extends BackendTask
{
	protected static final Gson sMapper = new GsonBuilder().registerTypeAdapter(CSColor.class, new CSColor.SerializerAndDeserializer()).create();

	private final  Class<T> mClassOfT;
	private boolean mFixFeed;

	public GsonTask(Context context, String taskUrl, Class<T> tClass)
	{
		this(context, taskUrl, null, tClass, RequestMethod.GET);
	}

	public GsonTask(Context context, String taskUrl, Class<T> tClass, RequestMethod requestMethod)
	{
		this(context, taskUrl, null, tClass, requestMethod);
	}

	public GsonTask(Context context, String taskUrl, TaskCallback<BackendResponse> callback, Class<T> tClass, RequestMethod requestMethod)
	{
		super(context, taskUrl, callback);
		// On by default, so every response is wrapped in a "tvs" object before parsing; turn it
		// off for feeds that already have it.
		setFixFeed(true);
		mClassOfT = tClass;
		setRequestContentType(ContentType.CACHED_STREAM);
		setRequestMethod(requestMethod);
	}

	/**
	 * Cancels this task, if it is still running.
	 *
	 * @param event the event pushed by the event bus
	 */
	@Subscribe
	public void onRestartAppEvent(OverviewEmptyEvent event)
	{
		//we have to cancel this task, if it is running
		if (!isCancelled())
		{
			cancel(true);
		}
	}

	public void setFixFeed(boolean fixFeed)
	{
		mFixFeed = fixFeed;
	}

	@Override
	protected BackendResponse createEmptyDataset()
	{
		return new BackendErrorEvent();
	}

	@Override
	protected BackendResponse parseData(JSONObject response)
	{
		// Returns null because this task reads the stream through parseStream.
		return null;
	}

	@Override
	protected BackendResponse parseStream(InputStream inputStream) throws IOException
	{
		return fromJson(inputStream, mClassOfT);
	}

	/**
	 * Reads the stream and parses it, wrapped in a "tvs" object if the feed has to be fixed.
	 */
	@SuppressWarnings("WeakerAccess")
	protected T fromJson(InputStream inputStream, Class<T> classOfT) throws IOException
	{
		// With the fix on, a body like [1] is parsed as {"tvs":[1]}.
		StringBuilder builder = mFixFeed ? new StringBuilder("{\"tvs\":") : new StringBuilder();

		for (String lines : IOUtils.readLines(inputStream))
		{
			builder.append(lines);
		}

		if (mFixFeed)
		{
			builder.append("}");
		}
		return fromJson(builder.toString(), classOfT);
	}

	/**
	 * Parses the json string, returns null on error.
	 */
	@SuppressWarnings("WeakerAccess")
	protected T fromJson(String data, Class<T> classOfT)
	{
		T result = null;
		try
		{
			// Any parse error leads to null, not an exception, so callers must check the result.
			result = sMapper.fromJson(data, classOfT);
		}
		catch (Exception e)
		{
			Logger.error("Error while paring json string", e);
		}

		return result;
	}
}
