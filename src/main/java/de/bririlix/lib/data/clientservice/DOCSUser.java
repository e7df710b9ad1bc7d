/*
 * Holds a client-service user. Gson fills it from a reply, or the constructors build it from
 * profile fields. The constructors set only what a client supplies, while premium status,
 * permissions and tracking name come only from deserialized data.
 */
package de.bririlix.lib.data.clientservice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.bririlix.lib.rest.serializer.CSDate;

import java.util.List;

public class DOCSUser extends ClientServiceDO {
    /**
     * Values stored in mGender; 0, the field's default, matches neither.
     */
    public static final byte FEMALE = 1;
    public static final byte MALE = 2;


    @SerializedName("userId")
    private long mUserId;
    @Expose
    @SerializedName("name")
    private String mName;
    @Expose
    @SerializedName("gender")
    private byte mGender;
    @Expose
    @SerializedName("email")
    private String mEmail;
    @Expose
    @SerializedName("password")
    private String mPassword;
    @Expose
    @SerializedName("birthday")
    private CSDate mBirthday;
    @Expose
    @SerializedName("country")
    private String mCountry;
    @Expose
    @SerializedName("newsletter")
    private boolean mNewsletter;
    @Expose
    @SerializedName("terms")
    private boolean mTerms;
    @SerializedName("premium")
    private boolean mPremium;
    @SerializedName("accountPermissions")
    private List<Integer> mAccountPermissions;
    @SerializedName("trackingname")
    private String mTrackingName;

    /**
     * Leaves every field at its default, for Gson to fill.
     */
    public DOCSUser() {

    }

    public DOCSUser(final long userId, final String name, final byte gender, final String email, final String password, final CSDate birthday, final boolean newsletter) {
        mUserId = userId;
        mName = name;
        mGender = gender;
        mEmail = email;
        mPassword = password;
        mBirthday = birthday;
        // Country is fixed to DE for every object built this way, and terms stays false unless the
        // eight-argument form is used.
        mCountry = "DE";
        mNewsletter = newsletter;
    }

    /**
     * As above, with whether the user accepted the terms, which a registration needs.
     */
    public DOCSUser(final long userId, final String name, final byte gender, final String email, final String password, final CSDate birthday, final boolean newsletter, final boolean terms) {
        // Runs the shorter constructor first, so country is DE here too.
        this(userId, name, gender, email, password, birthday, newsletter);
        mTerms = terms;
    }

    public long getUserId() {
        return mUserId;
    }

    public String getName() {
        return mName;
    }

    public byte getGender() {
        return mGender;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getPassword() {
        return mPassword;
    }

    public CSDate getBirthday() {
        return mBirthday;
    }

    public boolean isPremium() {
        return mPremium;
    }

    public List<Integer> getAccountPermissions() {
        return mAccountPermissions;
    }

    public boolean hasNewsletter() {
        return mNewsletter;
    }

    public String getTrackingName() {
        return mTrackingName;
    }
}
