package com.welredor.android.identify.api

/**
 * The API's identify endpoints; the network module builds it on the API base URL. Identities are
 * kept in the alias table so far, and nothing calls it yet.
 */
interface IdentifyApi
