/*
 * Purchase reply with exactly the fields and accessors of a user reply.
 */
package de.bririlix.lib.data.clientservice;

public class DOCSPurchase extends DOCSUser {
}
