/*
 * Extension functions read and write four override values in the owner's `properties` map under
 * fixed keys. Getters return null when a key is absent or holds a non-String.
 */
package config.overrides

import core.AdServicesOwner

fun AdServicesOwner.getCollectBatchUrl(): String? =
    properties["override_collect_batch_url"] as? String

fun AdServicesOwner.getCollectUrl(): String? =
    properties["override_collect_url"] as? String

fun AdServicesOwner.getCollectDomain(): String? =
    properties["override_collect_domain"] as? String

fun AdServicesOwner.getCollectProfile(): String? =
    properties["override_collect_profile"] as? String

/**
 * Null input is ignored rather than removing the key, so passing null keeps any earlier override,
 * and the other setters below work the same way.
 */
fun AdServicesOwner.setCollectBatchUrl(url: String?) {
    url?.let { properties["override_collect_batch_url"] = it }
}

fun AdServicesOwner.setCollectUrl(url: String?) {
    url?.let { properties["override_collect_url"] = it }
}

fun AdServicesOwner.setCollectDomain(domain: String?) {
    domain?.let { properties["override_collect_domain"] = it }
}

fun AdServicesOwner.setCollectProfile(profile: String?) {
    profile?.let { properties["override_collect_profile"] = it }
}
