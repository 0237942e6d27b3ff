/* Stand-in for the camera SDK's web response type (the SDK is not served): only the fields the app reads. */
package com.Player.web.response;

import java.io.Serializable;

/** One node of an account's device tree. Ids are interned, as the app compares them with ==. */
public class DevItemInfo implements Serializable {
	public String dwNodeId, dwParentNodeId, node_name, sDevId, dev_user, dev_password;
	public int iNodeType, iConnMode, id_type, ucDevState, ucIfArming, iChNo, usChNum;
}
