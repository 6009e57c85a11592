/* Stand-in for the OPPO (ColorOS) push SDK (not served by any registry); only what the app calls. */
package com.coloros.mcssdk.mode;

public class CommandMessage {
}
