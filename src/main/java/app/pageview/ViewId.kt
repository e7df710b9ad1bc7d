/*
 * Wraps a view's string id; PageviewTracker also locks on each instance.
 */
package app.pageview

class ViewId (val viewId: String)
