/**
 * Stand-in for the mediation SDK's LoadParams (the mediation SDK is not available here): the load parameters that the host hands to an adapter's loadAd; the GDT adapters read none of them.
 */
package com.ixtavio.mobad.ad;

public class LoadParams {
}
