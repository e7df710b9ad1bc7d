package de.bririlix.lib.tasks.clientservice.register;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.cellular.lib.backend.model.BackendResponse;
import de.cellular.lib.core.tasks.TaskCallback;
import de.bririlix.lib.data.clientservice.DOCSUser;
import de.bririlix.lib.utils.JsonUtils;
import de.bririlix.lib.tasks.clientservice.AbstractCSTask;
import de.bririlix.lib.rest.serializer.CSDate;
import de.bririlix.lib.tasks.clientservice.CSLocale;

import java.io.InputStream;
import java.util.Locale;

/**
 * Register a new user
 */
public abstract class AbstractCSRegisterTask extends AbstractCSTask {
    // GSON instance used to serialize the user for the request body
    protected static Gson sGson;

    /**
     * Constructor
     *
     * @param context  The context
     * @param url      The API Endpoint to be used for task execution
     * @param listener A handler that retrieves the task response
     */
    public AbstractCSRegisterTask(Context context, String url, TaskCallback<BackendResponse> listener) {
        // The shared static Gson is rebuilt by every constructor; all subclasses read it from
        // createBody.
        super(context, url, listener);
        // create GSON parser.
        sGson = new GsonBuilder()
                .registerTypeAdapter(CSDate.class, new CSDate.SerializerAndDeserializer())
                .registerTypeAdapter(Locale.class, new CSLocale.SerializerAndDeserializer())
                        // Only (de)serialize fields annotated with @Expose
                .excludeFieldsWithoutExposeAnnotation()
                .create();
    }

    /**
     * All registrations get their reply as a DOCSUser, the same type sent in the request.
     */
    @Override
    protected BackendResponse parseStream(InputStream stream) {
        return JsonUtils.parse(stream, DOCSUser.class);
    }

    @Override
    protected BackendResponse createEmptyDataset() {
        return new DOCSUser();
    }
}
