/**
 * Stand-in for the mediation SDK's NativeLoadParams (the mediation SDK is not available here): the load parameters that the host hands to a native ad's loadAd; GdtNativeTemplateAd reads none of them.
 */
package com.ixtavio.mobad.ad.nativead;

public class NativeLoadParams {
}
