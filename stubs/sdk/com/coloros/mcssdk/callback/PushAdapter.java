/* Stand-in for the OPPO (ColorOS) push SDK (not served by any registry); only what the app calls. */
package com.coloros.mcssdk.callback;

/** A PushCallback for subclasses to override; it leaves each callback to them. */
public abstract class PushAdapter implements PushCallback {
}
