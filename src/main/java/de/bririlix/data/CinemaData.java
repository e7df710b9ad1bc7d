/*
 * Backend response holding the movie broadcasts that Gson reads from the "movies" key, plus a
 * cinema type that callers assign through setType.
 */
package de.bririlix.data;

import com.google.gson.annotations.SerializedName;

import de.cellular.lib.backend.model.BackendResponse;
import de.bririlix.lib.data.DOBroadcastEntity;
import de.bririlix.types.CinemaType;

import java.util.List;

public class CinemaData extends BackendResponse {

    @SerializedName("movies")
    private List<DOBroadcastEntity> mMovies;
    private CinemaType mType;

    public List<DOBroadcastEntity> getMovies() {
        return mMovies;
    }

    public CinemaType getType() {
        return mType;
    }

    public void setType(CinemaType type) {
        mType = type;
    }
}
