// Stand-in for the ad SDK's public privacy controller (the ad service is not available here).
package com.vivo.mobilead.model;

public abstract class VCustomController {
}
