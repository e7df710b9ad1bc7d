/*
 * Registration body: all the DOCSUser fields plus the external account id, which Gson writes under
 * the key "amazonId".
 */
package de.bririlix.lib.rest.request;

import com.google.gson.annotations.SerializedName;

import de.bririlix.lib.data.clientservice.DOCSUser;
import de.bririlix.lib.rest.serializer.CSDate;

/**
 * A registration with a Amazon account: the user, with the account's id at Amazon.
 */
public class AmazonRegisterRequest extends DOCSUser {
    @SerializedName("amazonId")
    private final String mAmazonId;

    public AmazonRegisterRequest(long userId, String name, byte gender, String email, String password, CSDate birthday,
            boolean newsletter, boolean terms, String amazonId) {
        super(userId, name, gender, email, password, birthday, newsletter, terms);
        // The id has no getter; it exists only to be serialized with the request.
        mAmazonId = amazonId;
    }
}
