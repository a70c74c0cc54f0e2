// Stand-in for the vivo ad SDK's location value, the type of VCustomController.getLocation. This
// game refuses location (returns null), so nothing of it is used.
package com.vivo.mobilead.model;

public class VLocation {
}
