/*
 * Registration body: all the DOCSUser fields plus the external account id, which Gson writes under
 * the key "facebookId".
 */
package de.bririlix.lib.rest.request;

import com.google.gson.annotations.SerializedName;

import de.bririlix.lib.data.clientservice.DOCSUser;
import de.bririlix.lib.rest.serializer.CSDate;

/**
 * A registration with a Facebook account: the user, with the account's id at Facebook.
 */
public class FacebookRegisterRequest extends DOCSUser {
    @SerializedName("facebookId")
    private final String mFacebookId;

    public FacebookRegisterRequest(long userId, String name, byte gender, String email, String password, CSDate birthday,
            boolean newsletter, boolean terms, String facebookId) {
        super(userId, name, gender, email, password, birthday, newsletter, terms);
        // The id has no getter; it exists only to be serialized with the request.
        mFacebookId = facebookId;
    }
}
