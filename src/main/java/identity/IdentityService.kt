package identity

/**
 * Identifies the user to the API under the host app's aliases.
 */
interface IdentityService
