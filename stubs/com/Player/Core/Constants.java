/* Stand-in for the camera SDK's constants (the SDK is not served): the one the app reads. */
package com.Player.Core;

public class Constants {
	public static final int NPC_D_MPI_MON_DEV_NODE_CONNECT_CLOUD = 0;
}
