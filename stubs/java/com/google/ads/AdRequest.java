/*
 * Stand-in for the ad SDK's AdRequest, which no public registry serves. It carries nothing.
 */
package com.google.ads;

public class AdRequest {
}
