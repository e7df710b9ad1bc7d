/*
 * Maps a JSON backend response with Gson onto a DOCinemaContainer and tags its data with the
 * cinema type given at construction. Any failure while mapping or tagging yields a
 * BackendErrorEvent instead, and the stream path returns null.
 */
package de.bririlix.tasks;

import android.content.Context;

import com.google.gson.Gson;

import de.cellular.lib.backend.response.BackendErrorEvent;
import de.cellular.lib.backend.model.BackendResponse;
import de.cellular.lib.backend.tasks.BackendTask;
import de.bririlix.data.DOCinemaContainer;
import de.bririlix.types.CinemaType;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * Tasks to load movie content depending on the cinema type.
 *
 */
public class LoadMoviesTask extends BackendTask
{
	//same mapper for all requests
	private static final Gson sMapper = new Gson();
	private CinemaType mType;

	public LoadMoviesTask(Context context, String async_url, CinemaType type)
	{
		super(context, async_url);
		mType = type;
	}

	@Override
	protected BackendResponse createEmptyDataset()
	{
		return new BackendErrorEvent();
	}

	@Override
	protected BackendResponse parseData(JSONObject response)
	{
		BackendResponse backendResponse;
		try
		{
			DOCinemaContainer doCinemaContainer = sMapper.fromJson(response.toString(), DOCinemaContainer.class);
			// If Gson returns null or the container has no data, the resulting
			// NullPointerException is caught below, so that case also ends as a BackendErrorEvent.
			doCinemaContainer.getData().setType(mType);
			backendResponse = doCinemaContainer;
		}
		catch (Exception e)
		{
			backendResponse = new BackendErrorEvent();
		}
		return backendResponse;
	}

	@Override
	protected BackendResponse parseStream(InputStream inputStream)
	{
		return null;
	}
}
